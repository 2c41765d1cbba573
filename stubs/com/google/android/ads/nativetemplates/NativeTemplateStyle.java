// Stand-in for the Google native ad templates' NativeTemplateStyle: the look a TemplateView gives its ad;
// the app sets no colours or fonts, so a built style holds none.
package com.google.android.ads.nativetemplates;

public final class NativeTemplateStyle {
    public static final class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
