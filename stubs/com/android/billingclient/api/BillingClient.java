// Stand-in for the Play Billing library, which cannot be had here: it lets the app's code run.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Connects with OK and holds no owned purchases. A billing flow answers unpaid (USER_CANCELED, no
 * purchases) unless a test calls setPaidForTests(true).
 */
public class BillingClient {
    /** The products on offer: SKU, title, description (its first line holds the coins), price. */
    private static final String[][] PRODUCTS = {
            {"bronz_pack", "Bronze Pack (Coins)", "500 coins\nA small pack", "$0.99"},
            {"silver_pack", "Silver Pack (Coins)", "1200 coins\nA medium pack", "$1.99"},
            {"gold_pack", "Gold Pack (Coins)", "3000 coins\nA large pack", "$4.99"},
            {"platinum_pack", "Platinum Pack (Coins)", "7000 coins\nThe largest pack", "$9.99"},
    };
    private static boolean paid;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void setPaidForTests(boolean paidFlows) {
        paid = paidFlows;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Calls back at once on the calling thread; the Play Billing library instead binds to the Play
     * Store service and reports setup asynchronously.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<Purchase>());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            if (params.getSkusList().contains(product[0])) {
                details.add(new SkuDetails(product[0], product[1], product[2], product[3]));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /**
     * Calls the listener before returning and opens no purchase screen, unlike the Play Billing
     * library, which shows Google Play's purchase UI and reports the outcome later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(paid ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED);
        listener.onPurchasesUpdated(result, paid ? Collections.singletonList(new Purchase(UUID.randomUUID().toString())) : null);
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.getPurchaseToken());
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }
}
