/* Stand-in for Google Mobile Ads, which no registry here serves: no ad can be had, so every load fails. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LoadAdError extends AdError {
    static final String NO_AD = "No ad loaded: this build has no ad service.";

    LoadAdError() {
        super(NO_AD);
    }

    /** Answers a load on the main thread, after the load call returns. */
    public static void failLater(Consumer<LoadAdError> onAdFailedToLoad) {
        new Handler(Looper.getMainLooper()).post(() -> onAdFailedToLoad.accept(new LoadAdError()));
    }
}
