// Stand-in for Play Billing's BillingFlowParams: a the product to buy; b..g the old sku, its purchase token,
// account id, developer id, proration mode and VR flow, which the app leaves unset.
package com.android.billingclient.api;

public final class BillingFlowParams {
    public SkuDetails a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public boolean g;

    public static final class Builder {
        public SkuDetails a;
        public String b;
        public String c;
        public String d;
        public String e;
        public int f;
        public boolean g;

        public Builder(byte unused) {
        }
    }
}
