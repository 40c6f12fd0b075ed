// Stand-in for the Google Mobile Ads SDK, which cannot be had here: it lets the app's code run.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Reports initialisation as done at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    /** Takes the configuration that later ad requests would use; nothing here reads it. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
