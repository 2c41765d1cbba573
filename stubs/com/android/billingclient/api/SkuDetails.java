// Stand-in for Play Billing's SkuDetails: a() the product id; a holds the store's JSON (price, type...).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    public final JSONObject a;

    public SkuDetails(String json) throws JSONException {
        this.a = new JSONObject(json);
    }

    public String a() {
        return a.optString("productId");
    }
}
