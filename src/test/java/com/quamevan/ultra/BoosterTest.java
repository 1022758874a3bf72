/*
 * Robolectric tests of booster settings, the overlay permission screen and BoosterService. Before
 * each test two user apps are installed, labelled "alpha" and "beta", and beta is whitelisted, so
 * every check starts with one app on and one off. Helpers read which drawable an image was built
 * from, rebuild and query the whitelist, and read the auto boost flag from the default
 * preferences.
 */
package com.quamevan.ultra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quamevan.ultra.activity.BoosterSettingsActivity;
import com.quamevan.ultra.activity.DrawOverlayActivity;
import com.quamevan.ultra.services.BoosterService;
import com.quamevan.ultra.util.AppWhiteList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BoosterTest {
    private static final String ALPHA = "com.example.alpha";
    private static final String BETA = "com.example.beta";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() {
        for (String name : new String[] {ALPHA, BETA}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = name;
            // substring(12) drops "com.example.", so the labels are "alpha" and "beta".
            app.applicationInfo.nonLocalizedLabel = name.substring(12);
            shadowOf(context.getPackageManager()).installPackage(app);
        }
        // Needs AppWhiteList already initialised, since getInstance is null until then.
        AppWhiteList.getInstance().addApp(BETA);
    }

    private static int shown(ImageView image) {
        // Gives the resource id the drawable was created from, so assertions can compare it with
        // R.drawable ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private boolean whitelisted(String name) {
        // Rebuilds the singleton first, then reads the stored set through the fresh instance.
        AppWhiteList.init(context);
        return AppWhiteList.getInstance().getWhiteListApp().stream().anyMatch(app -> app.selected && app.myAppInfo.packageName.equals(name));
    }

    private boolean autoBoost() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_AUTO_BOOST", false);
    }

    private static void assertOpened(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void settingsListAppsOnceLoadedAndToggleTheWhitelist() {
        List<Runnable> load = new ArrayList<>();
        // The settings screen's background load is captured in this list instead of run, so the
        // state before loading can be checked.
        ShadowPausedAsyncTask.overrideExecutor(load::add);
        BoosterSettingsActivity settings = Robolectric.buildActivity(BoosterSettingsActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // Before loading, one row is present and the loading dialog is up.
        assertEquals(1, list.getChildCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Running the captured work and then idling the main looper completes the load.
        load.forEach(Runnable::run);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Two app rows follow the first; sorting by label puts alpha at 1 and beta at 2, off and
        // on as set before the test.
        assertEquals(3, list.getChildCount());
        View alpha = list.getChildAt(1);
        assertEquals("alpha", ((TextView) alpha.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(R.drawable.ic_switch_button_off, shown(alpha.findViewById(R.id.img_add_app)));
        assertEquals(R.drawable.ic_switch_button_on, shown(list.getChildAt(2).findViewById(R.id.img_add_app)));

        // Each click on a row toggles that app, updates its switch and stores the change, and the
        // screen reports RESULT_OK after a change.
        alpha.performClick();
        assertEquals(R.drawable.ic_switch_button_on, shown(alpha.findViewById(R.id.img_add_app)));
        assertTrue(whitelisted(ALPHA));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        alpha.performClick();
        assertEquals(R.drawable.ic_switch_button_off, shown(alpha.findViewById(R.id.img_add_app)));
        assertFalse(whitelisted(ALPHA));
        // Toggling alpha off must leave beta on the whitelist.
        assertTrue(whitelisted(BETA));

        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        assertEquals(settings.getString(R.string.booster_settings_activity_tittle), toolbar.getTitle());
        // Clicks every image button in the toolbar; one of them has to finish the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void autoBoostSwitchAsksForOverlayPermissionThenTogglesTheService() {
        // Overlay permission is not granted at the start, so the first tap asks for it.
        BoosterSettingsActivity settings = Robolectric.buildActivity(BoosterSettingsActivity.class).setup().get();
        ImageView toggle = settings.findViewById(R.id.auto_boost_switch_button);
        toggle.performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertOpened(DrawOverlayActivity.class, request.intent);
        assertEquals(1, request.requestCode);
        // A cancelled answer has to leave auto boost off and start no service.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(autoBoost());
        assertNull(shadowOf(settings).getNextStartedService());
        // Granting, then answering OK, turns the switch on, stores true under KEY_AUTO_BOOST and
        // starts BoosterService.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(R.drawable.ic_switch_button_on, shown(toggle));
        assertTrue(autoBoost());
        assertOpened(BoosterService.class, shadowOf(settings).getNextStartedService());

        // With the permission held, later taps toggle directly, stopping and starting the service
        // each time.
        toggle.performClick();
        assertEquals(R.drawable.ic_switch_button_off, shown(toggle));
        assertFalse(autoBoost());
        assertOpened(BoosterService.class, shadowOf(settings).getNextStoppedService());
        toggle.performClick();
        assertEquals(R.drawable.ic_switch_button_on, shown(toggle));
        assertTrue(autoBoost());
        assertOpened(BoosterService.class, shadowOf(settings).getNextStartedService());
    }

    @Test
    public void overlayScreenReturnsOkOnlyOnceGranted() {
        // Without the overlay permission the screen stays open.
        ActivityController<DrawOverlayActivity> denied = Robolectric.buildActivity(DrawOverlayActivity.class).setup();
        assertFalse(denied.get().isFinishing());
        denied.get().findViewById(R.id.button_enable_overlay).performClick();
        Intent request = shadowOf(denied.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertEquals("package:" + context.getPackageName(), request.getDataString());
        // Pausing and resuming stands for returning from the system settings; still denied, the
        // screen finishes with RESULT_CANCELED.
        denied.pause().resume();
        assertTrue(denied.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(denied.get()).getResultCode());

        ActivityController<DrawOverlayActivity> granted = Robolectric.buildActivity(DrawOverlayActivity.class).setup();
        granted.get().findViewById(R.id.button_enable_overlay).performClick();
        ShadowSettings.setCanDrawOverlays(true);
        granted.pause().resume();
        // Runs queued main-thread work before the toast and the result are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.usagestats_granted), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(granted.get()).getResultCode());
        assertTrue(granted.get().isFinishing());
    }

    @Test
    public void serviceClosesAppsOffTheWhitelistUntilDestroyed() {
        ActivityManager activities = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // startCommand runs one boost at once; beta is whitelisted, so alpha is the last package
        // closed.
        ServiceController<BoosterService> service = Robolectric.buildService(BoosterService.class).create().startCommand(0, 1);
        assertEquals(ALPHA, shadowOf(activities).getBackgroundPackage());
        AppWhiteList.getInstance().removeApp(BETA);
        // With beta removed, the tick ten seconds later closes alpha and then beta in label order,
        // so beta is last.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(BETA, shadowOf(activities).getBackgroundPackage());

        AppWhiteList.getInstance().addApp(BETA);
        // After destroy no tick may run: had one run, alpha would be the last package closed,
        // since beta is whitelisted again.
        service.destroy();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(BETA, shadowOf(activities).getBackgroundPackage());
    }
}
