// Stand-in for the Play Billing library, which cannot be had here: it lets the app's code run.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
