// Stand-in for Play Billing's BillingClient (obfuscated member names as the app calls them): a(type) is
// queryPurchases; the Builder's fields are context (a), child-directed (b), under-age (c), pending
// purchases enabled (d) and the purchases listener (e). BillingClientImpl answers.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public abstract class BillingClient {
    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract Purchase.PurchasesResult a(String skuType);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static final class Builder {
        public Context a;
        public int b;
        public int c;
        public boolean d;
        public PurchasesUpdatedListener e;

        public Builder(Context context, byte unused) {
            this.a = context;
        }
    }
}
