package com.spark.arcstreaming.model;

import com.android.billingclient.api.SkuDetails;

/**
 * Keeps one offer's id, display text and product details object together for a purchase row.
 */
public class PurchaseOffer {
    private String title;
    private String offerId;
    private String description;
    private SkuDetails productDetails;

    public PurchaseOffer(String iconUrl, String offerId, String title, String description,
                         String price, String currency, SkuDetails productDetails) {
        this.offerId = offerId;
        this.title = title;
        this.description = description;
        this.productDetails = productDetails;
    }

    public String getDescription() {
        return description;
    }

    public SkuDetails getProductDetails() {
        return productDetails;
    }

    public String getTitle() {
        return title;
    }

    public String getOfferId() {
        return offerId;
    }
}
