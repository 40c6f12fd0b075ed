/*
 * Lets the user gain coins two ways: watching a rewarded video ad for 200 coins, or buying a coin
 * pack through Google Play Billing. onCreate builds the billing client, which on connection
 * consumes any purchases still owned and then lists the four pack products; picking one stores it
 * in selectedItem and launches the purchase flow, whose result arrives in onPurchasesUpdated.
 * Either path adds coins to the stored User, refreshes the label and reports the amount to the
 * server, whose reply, success or error, is logged to Firebase Analytics.
 */
package com.spark.arcstreaming;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.spark.arcstreaming.adapter.PurchaseAdapter;
import com.spark.arcstreaming.data.ApiClient;
import com.spark.arcstreaming.data.ApiUrls;
import com.spark.arcstreaming.data.NetworkUtils;
import com.spark.arcstreaming.data.UserPrefs;
import com.spark.arcstreaming.model.PurchaseOffer;
import com.spark.arcstreaming.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class EarnCoinsActivity extends AppCompatActivity implements View.OnClickListener, ApiClient.ApiCallback, PurchaseAdapter.OnPurchaseListener, PurchasesUpdatedListener {

    private UserPrefs userStore;
    private FirebaseAnalytics analytics;
    private RecyclerView purchaseRecycler;
    private PurchaseAdapter purchaseAdapter;
    /**
     * Recreated on every watch request; each load leads to at most one showing.
     */
    private RewardedAd rewardedAd;
    private RewardedAdLoadCallback rewardedAdCallback;
    private MaterialButton watchAdButton;
    private ApiClient apiClient;
    private User user;
    private TextView coinsLabel;
    private BillingClient billingClient;
    /**
     * Set in onPurchase just before the billing flow opens and read in onPurchasesUpdated to learn
     * how many coins the bought pack is worth.
     */
    private PurchaseOffer selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_coins);
        analytics = FirebaseAnalytics.getInstance(this);
        watchAdButton = findViewById(R.id.watch_ad);
        coinsLabel = findViewById(R.id.existing_coins);
        purchaseRecycler = findViewById(R.id.purchase_view);

        userStore = new UserPrefs(this);
        user = userStore.getUser();
        apiClient = new ApiClient(this);

        watchAdButton.setOnClickListener(this);

        BillingClient.Builder billingBuilder = BillingClient.newBuilder(this);

        // The activity itself receives every purchase result through onPurchasesUpdated.
        billingBuilder.setListener(this);
        billingBuilder.enablePendingPurchases();

        billingClient = billingBuilder.build();

        // Connects to billing and fills the pack list asynchronously, while the coin label below
        // is drawn from the stored user straight away.
        queryPurchases();

        updateCoinsLabel();
    }

    /**
     * Sends a JSON body with a "coins" key holding the amount just added, not the new total; the
     * reply comes back to this activity's onSuccess or onError.
     */
    private void saveCoins(int coins) {
        try {
            JSONObject object = new JSONObject();
            object.put("coins", coins);
            apiClient.createJsonRequest(ApiUrls.addCoins, "ADD_COINS_TAG", object, NetworkUtils.getHeaders(this));
            apiClient.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryPurchases() {
        if (billingClient == null) {
            return;
        }
        // Everything that needs the service runs in onBillingSetupFinished; a non-OK setup result
        // leaves the pack list empty.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Owned in-app purchases are consumed so the same packs can be bought again;
                    // no coins are credited on this path.
                    Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    List<Purchase> purchaseItems = queryPurchase.getPurchasesList();

                    for (Purchase purchase: purchaseItems) {
                        consumePurchase(purchase);
                    }
                    loadProductDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects by starting the whole query again, which repeats the consume step and
                // product lookup once setup succeeds.
                queryPurchases();
            }
        });
    }

    private void loadRewardedAd() {
        Toast.makeText(getApplicationContext(), R.string.loading_video_ad, Toast.LENGTH_LONG).show();
        rewardedAd = new RewardedAd(this, getResources().getString(R.string.REWARDED_ADS));
        // Every failure path re-enables the watch button that onClick disabled; a successful load
        // shows the ad at once.
        rewardedAdCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                watchAdButton.setEnabled(true);
                Toast.makeText(getApplicationContext(), R.string.went_wrong, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRewardedAdLoaded() {
                showRewardedAd();
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), rewardedAdCallback);
    }

    private void showPurchaseItems(List<SkuDetails> skuDetailList) {
        ArrayList<PurchaseOffer> purchaseItems = new ArrayList<>();

        for (SkuDetails skuDetail : skuDetailList) {
            PurchaseOffer offer = new PurchaseOffer(skuDetail.getIconUrl(), skuDetail.getTitle(),
                    skuDetail.getPrice(), skuDetail.getDescription(), skuDetail.getSku(), null, skuDetail);
            purchaseItems.add(offer);
        }

        // Orders the offers by their formatted price strings compared as text, in descending
        // order.
        Collections.sort(purchaseItems, new Comparator<PurchaseOffer>() {
            @Override
            public int compare(PurchaseOffer offer1, PurchaseOffer offer2) {
                return offer2.getPrice().compareTo(offer1.getPrice());
            }
        });

        // Rebuilt on each product lookup; the list scrolls horizontally and taps on an offer come
        // back through onPurchase.
        purchaseAdapter = new PurchaseAdapter(this, purchaseItems);
        purchaseAdapter.setListener(this);
        purchaseRecycler.setAdapter(purchaseAdapter);
        purchaseRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Looks up inventory of items available
     */
    private void loadProductDetails() {
        // Product IDs queried as in-app items; only the ones the store returns become offers.
        List<String> skuList = new ArrayList<>();
        skuList.add("bronz_pack");
        skuList.add("silver_pack");
        skuList.add("gold_pack");
        skuList.add("platinum_pack");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A null list is dropped before the result code is checked; a non-OK result shows
                // nothing either.
                if (skuDetailsList == null) return;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    showPurchaseItems(skuDetailsList);
                }
            }
        });
    }

    /**
     * The consume result is not inspected, so whether consumption succeeded is not tracked here.
     */
    private void consumePurchase(Purchase purchase) {
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(purchase.getPurchaseToken());
        ConsumeParams params = consumeParams.build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            }
        };
        billingClient.consumeAsync(params, listener);
    }

    /**
     * Logs a spend_virtual_currency event with the user's id as item_name, a fixed value of 200,
     * and a currency name built from itemName, e.g. "abc" gives "abc - Coin".
     */
    private void logCoinSpend(boolean isPurchase, String itemName) {
        Bundle params = new Bundle();
        params.putString("item_name", user.getId() + "");
        params.putDouble("value", 200);
        params.putString("virtual_currency_name", String.format("%s - Coin", itemName));
        analytics.logEvent("spend_virtual_currency", params);
    }

    private void showRewardedAd() {
        // Reached from the load callback, so isLoaded is normally true; otherwise the button is
        // re-enabled and an error toast shown.
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback rewardedAdListener = new RewardedAdCallback() {

                @Override
                public void onRewardedAdClosed() {
                    watchAdButton.setEnabled(true);
                }

                @Override
                public void onUserEarnedReward(RewardItem item) {
                    watchAdButton.setEnabled(true);
                    user.setCoins(user.getCoins() + 200);
                    userStore.saveUser(user);

                    updateCoinsLabel();
                    saveCoins(200);
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    watchAdButton.setEnabled(true);
                }
            };
            rewardedAd.show(this, rewardedAdListener);
        } else {
            watchAdButton.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.went_wrong, Toast.LENGTH_LONG).show();
        }
    }

    private void updateCoinsLabel() {
        if (user != null) {
            // With no stored user the label keeps its current text.
            coinsLabel.setText(String.format("%d", user.getCoins()));
        }
    }

    @Override
    public void onSuccess(String tag, String path, String data) {
        // Both outcomes of the coin report are logged, passing the server's text as the name used
        // in the event.
        logCoinSpend(true, data);
    }

    @Override
    public void onError(String tag, String path, String errorMessage) {
        logCoinSpend(true, errorMessage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.watch_ad:
                // Stays disabled until the ad is closed, fails to load or fails to show, so taps
                // while loading cannot start a second load.
                watchAdButton.setEnabled(false);
                loadRewardedAd();
                break;
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Every purchase in the list is consumed and credited using the pack last picked in
        // onPurchase.
        if(purchases != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                consumePurchase(purchase);
                // The coin count is the digits of the description's first line: "1,000 Coins\nBest
                // value" gives "1,000 Coins", then "1000", so 1000 coins are added. That line must
                // contain digits for parseInt to succeed.
                String coinValue = selectedItem.getDescription().split("\n")[0];
                int coins = Integer.parseInt(coinValue.replaceAll("[^0-9]", ""));
                user.setCoins(user.getCoins() + coins);
                userStore.saveUser(user);
                updateCoinsLabel();
                saveCoins(coins);
                Toast.makeText(getApplicationContext(), "Pack Added successfully", Toast.LENGTH_LONG).show();
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(getApplicationContext(), "Purchase Cancelled", Toast.LENGTH_LONG).show();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && purchases != null) {
            for (Purchase purchase : purchases) {
                consumePurchase(purchase);
            }
        }
    }

    @Override
    public void onPurchase(PurchaseOffer offer) {
        // Stored before the flow starts because the purchase result callback carries no reference
        // to the chosen offer.
        selectedItem = offer;
        BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder();
        billingFlowParams.setSkuDetails(offer.getProductDetails());
        BillingFlowParams params = billingFlowParams.build();
        billingClient.launchBillingFlow(this, params);
    }
}
