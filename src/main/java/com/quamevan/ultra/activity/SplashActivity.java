/*
 * Launch screen that leads to MainActivity, first showing an interstitial ad when one is ready.
 * With a connection it starts loading the ad and an eight-second countdown at the same time. When
 * the countdown ends, showInterstitial shows the ad if it loaded and opens MainActivity after the
 * ad is dismissed or fails to show; if no ad loaded, it opens MainActivity at once. Without a
 * connection, a non-cancelable dialog offers exit or retry, and a successful retry starts the same
 * load and countdown. onDestroy cancels the countdown so it cannot fire after the screen is gone.
 */
package com.quamevan.ultra.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.quamevan.ultra.R;
import com.quamevan.ultra.util.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SplashActivity extends AppCompatActivity{

    private InterstitialAd interstitialAd;
    /**
     * In seconds; createTimer multiplies it by 1000.
     */
    private static final long COUNTER_TIME = 8;
    private long secondsRemaining;
    private static final String TAG = "SplashActivity";
    private String xInterstitial;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Reused by goactivity, which only sets its target class before starting it.
     */
    private Intent intent = new Intent();


    private Handler mHandler;
    private Runnable mRunnable;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fades this screen in over the one before it.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        FirebaseAnalytics.getInstance(this).logEvent("splashactivity_ready", null);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_splash);
        NavStatusBarColor("#111525" ,"#111525");
    // Ad SDK initialization runs alongside the rest of setup, and its callback only logs.
    MobileAds.initialize(this,  initializationStatus -> Log.d(TAG, "Ad onInitializationComplete."));
        if (Utils.isInternetAvailable(this)) {
            loadAd();
            createTimer(COUNTER_TIME);
        }else {offline();}
    }





    public void NavStatusBarColor(final String _color1, final String _color2) {
        if (Build.VERSION.SDK_INT > 21) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.parseColor("#" + _color1.replace("#", "")));
            w.setNavigationBarColor(Color.parseColor("#" + _color2.replace("#", "")));
        }
    }






    private void createTimer(long time) {
        final ProgressBar progress = findViewById(R.id.progress);
        countDownTimer =
                new CountDownTimer(time * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rounds the remaining time up to whole seconds. For example, 7998 ms
                        // gives 7 + 1 = 8 and 1200 ms gives 1 + 1 = 2, so the bar steps down from
                        // 8 to 1 while ticking.
                        secondsRemaining = ((millisUntilFinished / 1000) + 1);
                        progress.setProgress((int)secondsRemaining);
                    }

                    @Override
                    public void onFinish() {
                        // Set to 0 here because onTick never reports zero.
                        secondsRemaining = 0;
                        progress.setProgress((int) secondsRemaining);

                        // The ad is shown only at this point, so an ad that finishes loading after
                        // the countdown ends is not shown.
                        showInterstitial();

                    }
                };
        countDownTimer.start();
    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from the adsinstritia string resource, and the load runs in
        // parallel with the countdown.
        InterstitialAd.load(this, getResources().getString(R.string.adsinstritia), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {

                        SplashActivity.this.interstitialAd = ad;
                        Log.i(TAG, "onAdLoaded");

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        Log.i(TAG, loadAdError.getMessage());
                        // A failed load leaves the field null, which sends showInterstitial
                        // straight to goactivity.
                        interstitialAd = null;}});}



    private void showInterstitial() {
        // Both callback paths below, dismissal and failure to show, end in goactivity, so the app
        // moves on whatever the ad does.
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            SplashActivity.this.interstitialAd = null;
                            Log.d("TAG", "The ad was dismissed.");
                            goactivity();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            SplashActivity.this.interstitialAd = null;
                            Log.d("TAG", "The ad failed to show.");
                            goactivity();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
        }else {
           goactivity();
        }
    }
    public void offline() {
        final AlertDialog ab = new AlertDialog.Builder(SplashActivity.this).create();
        View vc = getLayoutInflater().inflate(R.layout.dialogoffline, null);
        // A transparent window background lets the inflated dialogoffline layout supply the
        // visible shape.
        ab.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ab.setView(vc);
        LinearLayout exit = vc.findViewById(R.id.b1);
        LinearLayout retry = vc.findViewById(R.id.b2);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit closes the splash screen without opening MainActivity.
                finish();}});
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry checks the connection again. Only when it is available does the dialog
                // close and the load and countdown start; otherwise a toast is shown and the
                // dialog stays open.
                if (Utils.isInternetAvailable(SplashActivity.this)) {
                    ab.dismiss();
                    loadAd();
                    createTimer(COUNTER_TIME);}
                else {Toast.makeText(SplashActivity.this, "Your network is unavailable. Check your\n" +
                        "data or wifi  connection", Toast.LENGTH_SHORT).show(); }}});
        // Back and outside touches cannot dismiss the dialog, so exit and retry are the only ways
        // out.
        ab.setCancelable(false);
        ab.show();  }

    public void goactivity () {
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            // Finishing removes the splash screen from the back stack, so pressing back in
            // MainActivity does not return here.
            finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // countDownTimer is still null when the screen is closed from the offline dialog before
        // any countdown has started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }





}
