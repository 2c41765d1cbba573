// Stand-in for Play Billing's AcknowledgePurchaseParams: a() starts a builder whose a is the purchase token.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    final String a;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.a = purchaseToken;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        public String a;

        public AcknowledgePurchaseParams a() {
            return new AcknowledgePurchaseParams(a);
        }
    }
}
