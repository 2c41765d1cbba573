// Stand-in for Google Mobile Ads' AdView: a banner view; a load answers on the main looper with no fill,
// so the banner stays empty (its size, unit id and pausing change nothing). A destroyed banner reports
// nothing more.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout implements AdRequest.AdListenerSource {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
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
    }

    public void pause() {
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
