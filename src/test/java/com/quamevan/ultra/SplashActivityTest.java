/*
 * Robolectric tests of the splash screen and the main screen. With an active network the splash
 * counts down for eight seconds and then opens MainActivity. With no network it shows a dialog: b2
 * leads to MainActivity only once the network is back, and b1 finishes without it.
 */
package com.quamevan.ultra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ProgressBar;

import com.quamevan.ultra.activity.BoosterSettingsActivity;
import com.quamevan.ultra.activity.MainActivity;
import com.quamevan.ultra.activity.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Its shadow lets a test remove the active network and put it back.
     */
    private final ConnectivityManager connectivity =
            (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Takes the next started activity off the shadow's list, so each call consumes one.
     */
    private static void assertOpened(Class<?> expected, Activity from) {
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlineCountsEightSecondsThenOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Color.parseColor("#111525"), splash.getWindow().getStatusBarColor());
        // Seven seconds in, nothing has opened yet; the eighth second opens MainActivity and
        // finishes the splash.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(1, ((ProgressBar) splash.findViewById(R.id.progress)).getProgress());
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertOpened(MainActivity.class, splash);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingDuringTheCountdownOpensNothing() {
        // Destroying the splash before eight seconds have passed has to cancel the pending
        // opening.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineRetryWaitsForTheNetwork() {
        // Saved so the network can be restored after the offline part.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing b2 while offline shows the network toast, keeps the dialog and opens nothing,
        // even after eight seconds.
        dialog.findViewById(R.id.b2).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your network is unavailable"));
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once online, b2 closes the dialog, and the countdown opens MainActivity eight seconds
        // later.
        dialog.findViewById(R.id.b2).performClick();
        assertFalse(dialog.isShowing());
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertOpened(MainActivity.class, splash);
    }

    @Test
    public void offlineExitFinishesWithoutMain() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // b1 finishes the splash without opening anything.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.b1).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void mainScreenOpensBoosterSettings() {
        // MainActivity is built directly rather than through the splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_booster_settings).performClick();
        assertOpened(BoosterSettingsActivity.class, main);
    }
}
