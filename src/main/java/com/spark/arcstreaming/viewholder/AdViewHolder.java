/*
 * Holds a native ad row and, once in its constructor, tells the UnifiedNativeAdView which child
 * view shows each ad asset: headline, body, call to action, icon, price, stars, store and
 * advertiser. Binding code then fetches the ad view through getAdView.
 */
package com.spark.arcstreaming.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.spark.arcstreaming.R;

public class AdViewHolder extends RecyclerView.ViewHolder {
    private UnifiedNativeAdView adView;

    public AdViewHolder(View itemView) {
        super(itemView);
        // R.id.ad_view must be a UnifiedNativeAdView; any other view type throws
        // ClassCastException here.
        adView = itemView.findViewById(R.id.ad_view);
        // Registering each child as an asset view lets the ads SDK know which view shows which
        // asset; if an id is missing from the layout, findViewById returns null and that asset
        // gets no view.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }

    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
