// Stand-in for Google Mobile Ads' MobileAds: starting the SDK only logs the app id, as no ad server is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "ads stand-in started for " + applicationId + ": every load answers no fill");
    }
}
