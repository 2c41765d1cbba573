// Stand-in for Play Billing's client: the store answers on the main looper, and for a user who has paid
// nothing. Setup succeeds, "noad" is on sale at its price, a purchase flow ends cancelled by the user, and
// nothing is owned. Only test code puts a purchase into OWNED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class BillingClientImpl extends BillingClient {
    /** The in-app purchases the store reports as owned; empty unless a test adds one. */
    public static final List<Purchase> OWNED = new ArrayList<>();
    static final String NOAD_PRICE = "US$2.99";

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BillingClientImpl(Context context, int childDirected, int underAgeOfConsent, boolean enablePendingPurchases,
                             PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    @Override public void startConnection(final BillingClientStateListener listener) {
        main.post(new Runnable() {
            @Override public void run() {
                listener.onBillingSetupFinished(new BillingResult(0));
            }
        });
    }

    @Override public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        main.post(new Runnable() {
            @Override public void run() {
                List<SkuDetails> details = new ArrayList<>();
                try {
                    for (String sku : params.b) {
                        if ("noad".equals(sku) && "inapp".equals(params.a)) {
                            details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.a)
                                    .put("price", NOAD_PRICE).toString()));
                        }
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onSkuDetailsResponse(new BillingResult(0), details);
            }
        });
    }

    @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(new Runnable() {
            @Override public void run() {
                purchasesListener.onPurchasesUpdated(new BillingResult(1), null);
            }
        });
        return new BillingResult(0);
    }

    @Override public Purchase.PurchasesResult a(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(OWNED));
    }

    @Override public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        main.post(new Runnable() {
            @Override public void run() {
                for (Purchase purchase : OWNED) {
                    if (purchase.b().equals(params.a)) {
                        purchase.acknowledged = true;
                        listener.onAcknowledgePurchaseResponse(new BillingResult(0));
                        return;
                    }
                }
                listener.onAcknowledgePurchaseResponse(new BillingResult(8));
            }
        });
    }
}
