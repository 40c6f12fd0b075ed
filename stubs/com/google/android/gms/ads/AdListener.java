// Stand-in for the Google Mobile Ads SDK, which cannot be had here: it lets the app's code run.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
