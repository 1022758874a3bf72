/* Stand-in for Google Mobile Ads, which no registry here serves: no ad can be had, so every load fails. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
