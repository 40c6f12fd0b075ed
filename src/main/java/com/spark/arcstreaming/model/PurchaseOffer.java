/*
 * Fields are set only in the constructor and have no setters, so an offer does not change after it
 * is built.
 */
package com.spark.arcstreaming.model;

import com.android.billingclient.api.SkuDetails;

/**
 * Keeps one offer's display text and product details object together for a purchase row.
 */
public class PurchaseOffer {
    private String price;
    private String title;
    private String description;
    private SkuDetails productDetails;

    /**
     * price is stored as the string passed in; nothing here formats or parses it, so callers pass
     * the text they want shown.
     */
    public PurchaseOffer(String iconUrl, String title, String price, String description,
                         String offerId, String currency, SkuDetails productDetails) {
        this.title = title;
        this.price = price;
        this.description = description;
        this.productDetails = productDetails;
    }

    public String getDescription() {
        return description;
    }

    public SkuDetails getProductDetails() {
        return productDetails;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
