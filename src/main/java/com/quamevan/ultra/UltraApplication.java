package com.quamevan.ultra;

import android.app.Application;

import com.quamevan.ultra.util.AppWhiteList;

/**
 * Hands AppWhiteList the application context, so that its getInstance needs none.
 */
public class UltraApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any AppWhiteList.getInstance call, which returns null until then.
        AppWhiteList.init(this);
    }
}
