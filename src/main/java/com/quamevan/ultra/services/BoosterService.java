/*
 * Boosts on a Handler bound to the thread that creates the service. Each start cancels any queued
 * run, boosts at once and queues the next, so repeated starts keep a single chain of runs.
 */
package com.quamevan.ultra.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.quamevan.ultra.util.AppSelectInfo;
import com.quamevan.ultra.util.AppWhiteList;

/**
 * Auto boost: while it runs, it closes the background processes of every app that is not on the
 * whitelist, when started and then every 10 seconds.
 */
public class BoosterService extends Service {
    private static final long BOOST_INTERVAL = 10000;
    private final Handler handler = new Handler();
    private final Runnable boostRunnable = new Runnable() {
        @Override
        public void run() {
            boost();
            // Re-posting itself is what repeats the boost; removing the callback ends the chain.
            handler.postDelayed(this, BOOST_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(boostRunnable);
        boostRunnable.run();
        // Asks the system to recreate the service if its process is killed, which starts the chain
        // again.
        return START_STICKY;
    }

    private void boost() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (AppSelectInfo app : AppWhiteList.getInstance().getWhiteListApp()) {
            if (!app.selected) {
                // The whitelist is read afresh on every pass, so a change takes effect on the next
                // tick.
                activityManager.killBackgroundProcesses(app.myAppInfo.packageName);
            }
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(boostRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
