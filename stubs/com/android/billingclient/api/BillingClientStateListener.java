// Stand-in for Play Billing's BillingClientStateListener: a() is onBillingServiceDisconnected.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void a();
}
