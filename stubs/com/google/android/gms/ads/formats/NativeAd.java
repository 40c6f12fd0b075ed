// Stand-in for the Google Mobile Ads SDK, which cannot be had here: it lets the app's code run.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
