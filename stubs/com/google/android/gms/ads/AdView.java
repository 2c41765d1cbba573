// Stand-in for Google Mobile Ads' AdView: a banner view; a load answers on the main looper with no fill,
// so the banner stays empty. A destroyed banner reports nothing more.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout implements AdRequest.AdListenerSource {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.answer(this);
    }

    @Override public AdListener answered() {
        return listener;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
