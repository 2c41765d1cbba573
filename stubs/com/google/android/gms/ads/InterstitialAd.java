// Stand-in for Google Mobile Ads' InterstitialAd: a full-screen ad; a load answers on the main looper
// with no fill (onAdFailedToLoad), so it is never loaded and show() has nothing to show (only test code
// marks one loaded).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd implements AdRequest.AdListenerSource {
    private String adUnitId;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        request.answer(this);
    }

    @Override public AdListener answered() {
        loading = false;
        return listener;
    }

    public void show() {
        if (!loaded) {
            Log.w("InterstitialAd", "show() called before " + adUnitId + " was loaded");
        }
    }
}
