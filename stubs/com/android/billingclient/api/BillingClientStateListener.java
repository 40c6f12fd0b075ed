// Stand-in for the Play Billing library, which cannot be had here: it lets the app's code run.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
