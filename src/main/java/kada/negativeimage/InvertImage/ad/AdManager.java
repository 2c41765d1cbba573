/*
 * Keeps one interstitial slot per placement name and runs each through load, show and listener
 * detach. The singleton fills its map once, at construction, and only while App.purchased is
 * false. loadAd starts or reuses a request and routes every SDK callback to whichever listener the
 * slot holds at that moment. showAd displays only an ad that is already loaded, so callers load
 * first. clearListener detaches a caller so that later callbacks are dropped.
 */
package kada.negativeimage.InvertImage.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import kada.negativeimage.InvertImage.App;

public class AdManager {

    public Map<String, AdSlot> adUnits = new HashMap<>();
    private Context context;

    private AdManager(Context context) {
        this.context = context;
        // When purchased at construction, this constructor adds no slots, so loadAd, showAd and
        // clearListener all return early for every name.
        if (!App.purchased) {
            String adUnitId = "";

            adUnits.clear();

            adUnitId = "ca-app-pub-0000000000000000/0000000001";
            adUnits.put("click_ad_request",
                new AdSlot(adUnitId, new InterstitialAd(App.getAppContext())));

            adUnitId = "ca-app-pub-0000000000000000/0000000002";
            adUnits.put("trigger_ad_show",
                new AdSlot(adUnitId, new InterstitialAd(App.getAppContext())));

            adUnitId = "ca-app-pub-0000000000000000/0000000003";
            adUnits.put("back_ad_show",
                new AdSlot(adUnitId, new InterstitialAd(App.getAppContext())));

            adUnitId = "ca-app-pub-0000000000000000/0000000004";
            adUnits.put("apply_ad_show",
                new AdSlot(adUnitId, new InterstitialAd(App.getAppContext())));

            adUnitId = "ca-app-pub-0000000000000000/0000000005";
            adUnits.put("CameraPre_AD",
                new AdSlot(adUnitId, new InterstitialAd(App.getAppContext())));

        }
    }

    private static AdManager instance = null;

    /**
     * Double-checked creation: only the first caller's context is kept, and the contexts of later
     * calls are ignored.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * A purchased user hears onAdFailedToLoad(-1) at once, inside this call. An empty or unknown
     * name returns without telling the listener anything.
     */
    final public void loadAd(@AdController.AD_LOCATION String ad, AdListener listener) {
        if (App.purchased) {
            listener.onAdFailedToLoad(-1);
            return;
        }
        if (TextUtils.isEmpty(ad)) {
            return;
        }
        final AdSlot slot = adUnits.get(ad);
        if (slot == null) {
            return;
        }
        // Replaces any earlier listener: only the latest caller for a slot gets its callbacks.
        slot.listener = listener;
        InterstitialAd interstitialAd = slot.interstitialAd;
        // A new request starts only when none is in flight and none is cached, so repeated calls
        // reuse the pending or loaded ad; a listener that comes after the load hears of it at once.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            FirebaseAnalytics.getInstance(context).logEvent(ad, null);
            // Zero marks a pending request; onAdLoaded below stamps the real time.
            slot.lastLoadTime = 0;
        } else if (interstitialAd.isLoaded()) {
            listener.onAdLoaded();
        }
        // A fresh wrapper is set on every call, but it reads slot.listener when each event fires.
        // So clearListener, or a later loadAd with another listener, changes who hears an ad
        // already in flight.
        interstitialAd.setAdListener(new AdListener() {
            @Override public final void onAdClosed() {
                if (slot.listener != null) {
                    slot.listener.onAdClosed();
                }
            }

            @Override public final void onAdFailedToLoad(int errorCode) {
                if (slot.listener != null) {
                    slot.listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override public final void onAdLeftApplication() {
                if (slot.listener != null) {
                    slot.listener.onAdLeftApplication();
                }
            }

            @Override public final void onAdOpened() {
                if (slot.listener != null) {
                    slot.listener.onAdOpened();
                }
            }

            @Override public final void onAdLoaded() {
                slot.lastLoadTime = System.currentTimeMillis();
                if (slot.listener != null) {
                    slot.listener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Does nothing unless the slot's ad is already loaded; it never starts a request itself.
     */
    final public void showAd(@AdController.AD_LOCATION String ad) {
        if (App.purchased) {
            return;
        }
        if (TextUtils.isEmpty(ad)) {
            return;
        }
        AdSlot slot = adUnits.get(ad);
        if (slot == null) {
            return;
        }
        InterstitialAd interstitialAd = slot.interstitialAd;
        if (interstitialAd == null) {
            return;
        }
        if (interstitialAd.isLoaded()) {
            Log.d("lucaad", "showFullAd showFullAd:" + "ad.isLoaded()");
            interstitialAd.show();
        }
    }

    /**
     * Unlike loadAd and showAd, it does not check purchased. After it runs, the wrapper drops
     * every event for this slot until loadAd sets a new listener.
     */
    final public void clearListener(@AdController.AD_LOCATION String ad) {
        if (TextUtils.isEmpty(ad)) {
            return;
        }
        AdSlot slot = adUnits != null ? adUnits.get(ad) : null;
        if (slot == null) {
            return;
        }
        slot.listener = null;
    }
}
