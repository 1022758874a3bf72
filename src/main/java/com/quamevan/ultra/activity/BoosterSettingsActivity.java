/*
 * Settings screen for auto boost and the boost whitelist. On creation it builds the views, starts
 * a WhiteListLoadTask that fills appList behind a loading dialog, and loads a banner ad. Tapping
 * an app's add control flips its selected flag, adds or removes its package in AppWhiteList, and
 * sets RESULT_OK. Auto boost counts as on when the KEY_AUTO_BOOST preference is set and overlay
 * permission is held. Enabling it starts BoosterService and disabling it stops the service;
 * without the permission, DrawOverlayActivity is opened with REQUEST_CODE_OVERLAY and
 * onActivityResult completes the enable. Rewarded interstitial ads are loaded into one shared
 * field and shown from it.
 */
package com.quamevan.ultra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quamevan.ultra.R;
import com.quamevan.ultra.adapter.WhiteListAdapter;
import com.quamevan.ultra.services.BoosterService;
import com.quamevan.ultra.util.AppSelectInfo;
import com.quamevan.ultra.util.AppWhiteList;
import com.quamevan.ultra.util.LoadingDialog;
import com.quamevan.ultra.util.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class BoosterSettingsActivity extends AppCompatActivity {
    /**
     * Links the DrawOverlayActivity launch in AutoBoostClickListener to the check in
     * onActivityResult, so both places must use this same value.
     */
    private static final int REQUEST_CODE_OVERLAY = 1;
    private static final String TAG = "boosterActivity";
    private static final String TAG_ADD_APP = "ActivityAddApp";
    /**
     * Forwards adapter child clicks to onAppItemChildClick, where the toggle logic lives.
     */
    public final class AppItemChildClickListener implements OnItemChildClickListener {
        private final BoosterSettingsActivity activity;

        AppItemChildClickListener(BoosterSettingsActivity activity) {
            this.activity = activity;
        }

        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            this.activity.onAppItemChildClick(baseQuickAdapter, view, position);
        }
    }

    public class AutoBoostClickListener implements View.OnClickListener {
        final BoosterSettingsActivity activity;

        AutoBoostClickListener(BoosterSettingsActivity activity) {
            this.activity = activity;
        }

        /**
         * Tapping when the switch shows auto boost on turns it off. When it is off, it is turned on
         * only if overlay permission is already held. Otherwise DrawOverlayActivity is opened and
         * auto boost is enabled later in onActivityResult.
         */
        public void onClick(View view) {
            // Uses the same test as initViews when it draws the switch, so a tap's effect matches
            // the image shown. If the permission has been revoked, the preference alone does not
            // count as on and the tap takes the enable path.
            if (this.activity.preferences.getBoolean("KEY_AUTO_BOOST", false) && Utils.hasOverlayPermission(this.activity)) {
                this.activity.setAutoBoostEnabled(false);
            } else if (Utils.hasOverlayPermission(this.activity)) {
                this.activity.setAutoBoostEnabled(true);
            } else {
                this.activity.startActivityForResult(new Intent(this.activity, DrawOverlayActivity.class), REQUEST_CODE_OVERLAY);
            }
        }
    }

    /**
     * Closes the screen when the toolbar's up arrow is tapped.
     */
    public class NavigationBackListener implements View.OnClickListener {
        final BoosterSettingsActivity activity;

        NavigationBackListener(BoosterSettingsActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            this.activity.finish();
        }
    }

    /**
     * Calls showad() on the activity when run.
     */
    public class ShowAdsRunnable implements Runnable {
        final BoosterSettingsActivity boosterSettingsActivity;

        public ShowAdsRunnable(BoosterSettingsActivity boosterSettingsActivity) {
            this.boosterSettingsActivity = boosterSettingsActivity;
        }

        public void run() {
            boosterSettingsActivity.showad();
        }
    }

    /**
     * Reads the whitelist off the main thread, then swaps it into the list shown by the adapter,
     * with the loading dialog covering the wait.
     */
    public class WhiteListLoadTask extends AsyncTask<Void, Void, List<AppSelectInfo>> {
        final BoosterSettingsActivity boosterSettingsActivity;

        public WhiteListLoadTask(BoosterSettingsActivity boosterSettingsActivity) {
            this.boosterSettingsActivity = boosterSettingsActivity;
        }

        public List<AppSelectInfo> doInBackground(Void... params) {
            try {
                // Any exception becomes null, which onPostExecute treats as nothing new to show.
                return AppWhiteList.getInstance().getWhiteListApp();
            } catch (Exception e) {
                return null;
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so loadingDialog must already exist;
            // initViews creates it before it executes the task.
            boosterSettingsActivity.loadingDialog.show();
        }

        public void onPostExecute(List<AppSelectInfo> list) {
            super.onPostExecute(list);
            // On null the current list is kept unchanged, and the dialog is dismissed in both
            // cases.
            if (list != null) {
                // Refills the same appList instance the adapter was built over instead of
                // replacing it, so appList.get(position) in onAppItemChildClick reads the items
                // that were loaded.
                boosterSettingsActivity.appList.clear();
                boosterSettingsActivity.appList.addAll(list);
                boosterSettingsActivity.whiteListAdapter.setNewData(boosterSettingsActivity.appList);
            }
            boosterSettingsActivity.loadingDialog.dismiss();
        }
    }
    /**
     * Backing list shared by the adapter, the load task and the click handler.
     */
    private List<AppSelectInfo> appList = new ArrayList<>();
    private AdView mAdView ;
    private ImageView autoBoostSwitchButton;
    private LoadingDialog loadingDialog;
    private SharedPreferences preferences;
    private RecyclerView recyclerView;
    private WhiteListAdapter whiteListAdapter;
    /**
     * Holds at most one loaded rewarded interstitial. loadadinter sets it, and it is set back to
     * null after dismissal, a failed load or a failed show.
     */
    private RewardedInterstitialAd rewardedInterstitialAd;
    private ShowAdsRunnable showAdsRunnable = new ShowAdsRunnable(this);

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_booster_settings);
        NavStatusBarColor("#262A41" ,"#111525");
        initViews();
        // The completion callback is empty, and the banner request below is made without waiting
        // for it.
        MobileAds.initialize(this,  new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.ad_view);
        AdRequest optimizedAdRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(optimizedAdRequest);
    }
    public void NavStatusBarColor(final String _color1, final String _color2) {
        // Applies only on API 22 and up; on older releases the window colours are not changed.
        if (Build.VERSION.SDK_INT > 21) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Every '#' is removed and a single one is put in front, so "262A41" and "#262A41"
            // both parse. Color.parseColor throws IllegalArgumentException on a malformed value.
            w.setStatusBarColor(Color.parseColor("#" + _color1.replace("#", "")));
            w.setNavigationBarColor(Color.parseColor("#" + _color2.replace("#", "")));
        }
    }
 public void loadadinter (){
     // The ad unit id comes from the adsinstrrewrd string resource, and the outcome arrives later
     // in one of the two callbacks.
     RewardedInterstitialAd.load (this, getResources().getString(R.string.adsinstrrewrd),  new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
         @Override
         public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
             Log.d (TAG, "Ad was loaded.");
             rewardedInterstitialAd = ad;
         }

         @Override
         public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
             Log.d (TAG, "Ad onAdFailedToLoad."+ loadAdError.toString());
             rewardedInterstitialAd = null;
             // After a failure the load is requested again at once, and the field stays null until
             // a load succeeds.
             loadadinter();
         }
     });
 }
 public void  showad (){

        // When no ad has loaded, nothing is shown or queued; the call only logs and returns.
        if (rewardedInterstitialAd == null) {
            Log.d(TAG, "The rewarded interstitial ad wasn't ready yet.");
            return;
      } else{
            // The content callback is attached before show() so that the dismiss and failure
            // events reach it and clear the field.
            rewardedInterstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(TAG,"onAdShowedFullScreenContent");

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d(TAG,"onAdFailedToShowFullScreenContent: "+adError.getMessage());
                            rewardedInterstitialAd = null;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Don't forget to set the ad reference to null so you
                            // don't show the ad a second time.
                            rewardedInterstitialAd = null;
                            Log.d(TAG, "onAdDismissedFullScreenContent");
                        }
                    });
            // The reward listener only logs; this class grants nothing on reward.
            rewardedInterstitialAd.show(
                    BoosterSettingsActivity.this,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.d(TAG, "The user earned the reward.");
                        }
                    });
        }

    }



    private void initViews() {
        this.autoBoostSwitchButton = findViewById(R.id.auto_boost_switch_button);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The switch image is set to on only when both the preference and the permission hold;
        // otherwise this method leaves the image unchanged.
        if (this.preferences.getBoolean("KEY_AUTO_BOOST", false) && Utils.hasOverlayPermission(this)) {
            this.autoBoostSwitchButton.setImageResource(R.drawable.ic_switch_button_on);
        }
        this.autoBoostSwitchButton.setOnClickListener(new AutoBoostClickListener(this));
        this.recyclerView = findViewById(R.id.recycler_view);
        this.whiteListAdapter = new WhiteListAdapter(this.appList);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(this.whiteListAdapter);
        // The header is an empty spacer view, as wide as the list and header_view_height high.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.header_view_height));
        View view = new View(this);
        view.setLayoutParams(layoutParams);
        this.whiteListAdapter.setHeaderView(view);
        this.whiteListAdapter.setOnItemChildClickListener(new AppItemChildClickListener(this));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.booster_settings_activity_tittle));
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar ran just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
        toolbar.setNavigationOnClickListener(new NavigationBackListener(this));
        // Created before the task executes, because onPreExecute shows it.
        this.loadingDialog = new LoadingDialog(this, getString(R.string.loading1));
        new WhiteListLoadTask(this).execute();
    }


    /**
     * Handles only clicks on layout_add_root. It flips the item's selected flag, the row icon and
     * the AppWhiteList entry together. For example, an unselected app becomes selected, shows the
     * on icon and has its package name added.
     */
    public final void onAppItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (view.getId() == R.id.layout_add_root) {
            // img_add_app is looked up inside the clicked child view, so only that row's icon
            // changes, without rebinding the adapter.
            ImageView imageView = view.findViewById(R.id.img_add_app);
            AppSelectInfo appSelectInfo = this.appList.get(position);
            appSelectInfo.selected = !appSelectInfo.selected;
            if (appSelectInfo.selected) {
                imageView.setImageResource(R.drawable.ic_switch_button_on);
                AppWhiteList.getInstance().addApp(appSelectInfo.myAppInfo.packageName);
            } else {
                imageView.setImageResource(R.drawable.ic_switch_button_off);
                AppWhiteList.getInstance().removeApp(appSelectInfo.myAppInfo.packageName);
            }
            // Set on every toggle so the caller can tell the whitelist changed.
            setResult(RESULT_OK);
        }
    }

    /**
     * Keeps the switch image, the stored preference and the running state of BoosterService in
     * step. apply() writes the preference asynchronously.
     */
    private void setAutoBoostEnabled(boolean enabled) {
        this.autoBoostSwitchButton.setImageResource(enabled ? R.drawable.ic_switch_button_on : R.drawable.ic_switch_button_off);
        this.preferences.edit().putBoolean("KEY_AUTO_BOOST", enabled).apply();
        if (enabled) {
            startService(new Intent(this, BoosterService.class));
        } else {
            stopService(new Intent(this, BoosterService.class));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Auto boost is enabled only for REQUEST_CODE_OVERLAY with RESULT_OK. DrawOverlayActivity
        // returns RESULT_OK only after the permission is confirmed, so a cancel leaves auto boost
        // off.
        if (requestCode == REQUEST_CODE_OVERLAY && resultCode == RESULT_OK) {
            setAutoBoostEnabled(true);
        }
    }

    /**
     * Defers to the default back handling, which finishes the activity and returns any result set
     * by onAppItemChildClick to the caller.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }
}
