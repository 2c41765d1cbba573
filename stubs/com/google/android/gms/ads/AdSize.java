// Stand-in for Google Mobile Ads' AdSize: a banner's size; the app asks only for the smart banner.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
