/*
 * Pairs an interstitial with its ad unit id, a listener and a package-private lastLoadTime. The
 * constructor sets the unit id on the ad at once, so the ad must be non-null.
 */
package kada.negativeimage.InvertImage.ad;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public final class AdSlot {
    public AdSlot(String adUnitId, InterstitialAd interstitialAd) {
        this.adUnitId = adUnitId;
        this.interstitialAd = interstitialAd;
        this.interstitialAd.setAdUnitId(adUnitId);
    }

    public  InterstitialAd interstitialAd;
    public  AdListener     listener;
    private String         adUnitId;
    long lastLoadTime;
}
