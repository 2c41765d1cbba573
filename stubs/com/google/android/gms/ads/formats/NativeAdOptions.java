// Stand-in for Google Mobile Ads' NativeAdOptions: options for native ad loads (none are set by the app).
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
