// Stand-in for the Google native ad templates' TemplateView: the frame layouts hold for a native ad; it
// shows itself once an ad is set (the stand-in ad loader never fills it, so the style changes nothing).
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        setVisibility(VISIBLE);
    }
}
