// Stand-in for Play Billing's SkuDetailsParams: a the product type, b the product ids to look up.
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
    public String a;
    public List<String> b;

    public static final class Builder {
        public String a;
        public List<String> b;

        public Builder(byte unused) {
        }
    }
}
