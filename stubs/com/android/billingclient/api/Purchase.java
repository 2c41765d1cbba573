// Stand-in for Play Billing's Purchase: a() the product id, b() the purchase token, c() the state
// (1 purchased, 2 pending), d() whether it is acknowledged.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final String sku;
    private final String token;
    private final int state;
    boolean acknowledged;

    public Purchase(String sku, String token, int state, boolean acknowledged) {
        this.sku = sku;
        this.token = token;
        this.state = state;
        this.acknowledged = acknowledged;
    }

    public String a() {
        return sku;
    }

    public String b() {
        return token;
    }

    public int c() {
        return state;
    }

    public boolean d() {
        return acknowledged;
    }

    /** queryPurchases' answer: a the purchases owned. */
    public static final class PurchasesResult {
        public final List<Purchase> a;

        PurchasesResult(List<Purchase> purchases) {
            this.a = purchases;
        }
    }
}
