/*
 * Listens to the splash interstitial's load events and decides whether to show the ad or leave the
 * splash screen. On load or failure it first logs one Firebase event whose name buckets the
 * seconds since startTime. It then either shows the ad and clears the manager's pending handler
 * callbacks, or, on a failure before the timeout, starts targetClass and finishes this.activity.
 * It shares the adShown and timedOut flags on SplashAdManager with AdTimeoutTask, so whichever of
 * the two runs first decides what the other does. Each load or failure callback does nothing while
 * manager.activity is null or finishing.
 */
package kada.negativeimage.InvertImage.ad;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class AdLoadCallback extends AdListener {

    final SplashAdManager manager;
    /**
     * Wall-clock milliseconds when loading began; the baseline for the elapsed-seconds buckets.
     */
    final long startTime;
    final Activity activity;
    final Class targetClass;

    public AdLoadCallback(SplashAdManager manager, long startTime, Activity activity, Class targetClass) {
        this.manager = manager;
        this.startTime = startTime;
        this.activity = activity;
        this.targetClass = targetClass;
    }

    @Override
    public final void onAdLoaded() {
        Log.i("SplashIInterstitialAd", "成功插屏广告：abestid：");
        if (manager.activity != null && !manager.activity.isFinishing()) {
            // Whole seconds since startTime choose the string passed below. For example, 12.5 s
            // truncates to 12 and selects "splashad10". Anything under one second truncates to 0
            // and counts as "splashad".
            long elapsedSeconds = (System.currentTimeMillis() - this.startTime) / 1000L;
            // Buckets after truncation are 0–7 splashad, 8–10 splashad7, 11–13 splashad10, 14–16
            // splashad13 and 17–19 splashad16; 20 or more, or a negative value if the clock moved
            // back, gives splashadmore.
            if (elapsedSeconds >= 0L && elapsedSeconds <= 7L) {
                FirebaseAnalytics.getInstance(manager.activity).logEvent("splashad", null);
            } else if (elapsedSeconds > 7L && elapsedSeconds <= 10L) {
                FirebaseAnalytics.getInstance(manager.activity).logEvent("splashad7", null);
            } else if (elapsedSeconds > 10L && elapsedSeconds <= 13L) {
                FirebaseAnalytics.getInstance(manager.activity).logEvent("splashad10", null);
            } else if (elapsedSeconds > 13L && elapsedSeconds <= 16L) {
                FirebaseAnalytics.getInstance(manager.activity).logEvent("splashad13", null);
            } else if (elapsedSeconds > 16L && elapsedSeconds <= 19L) {
                FirebaseAnalytics.getInstance(manager.activity).logEvent("splashad16", null);
            } else {
                FirebaseAnalytics.getInstance(manager.activity).logEvent("splashadmore", null);
            }
            // The ad is shown only if it is still loaded and the timeout has not fired. adShown is
            // set before show(), and clearing every pending handler callback stops a timeout task
            // posted there from launching the next screen behind the ad.
            if (manager.interstitialAd.isLoaded() && !manager.timedOut) {
                manager.adShown = true;
                manager.interstitialAd.show();
                manager.handler.removeCallbacksAndMessages(null);
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        Log.i("SplashIInterstitialAd", "加载插屏广告失败： " + errorCode + "：abestid：");
        if (manager.activity != null && !manager.activity.isFinishing()) {
            // Same bucketing as onAdLoaded, so success and failure events share names.
            long elapsedSeconds = (System.currentTimeMillis() - this.startTime) / 1000L;
            if (elapsedSeconds >= 0L && elapsedSeconds <= 7L) {
                FirebaseAnalytics.getInstance(manager.activity).logEvent("splashad", null);
            } else if (elapsedSeconds > 7L && elapsedSeconds <= 10L) {
                FirebaseAnalytics.getInstance(manager.activity).logEvent("splashad7", null);
            } else if (elapsedSeconds > 10L && elapsedSeconds <= 13L) {
                FirebaseAnalytics.getInstance(manager.activity).logEvent("splashad10", null);
            } else if (elapsedSeconds > 13L && elapsedSeconds <= 16L) {
                FirebaseAnalytics.getInstance(manager.activity).logEvent("splashad13", null);
            } else if (elapsedSeconds > 16L && elapsedSeconds <= 19L) {
                FirebaseAnalytics.getInstance(manager.activity).logEvent("splashad16", null);
            } else {
                FirebaseAnalytics.getInstance(manager.activity).logEvent("splashadmore", null);
            }
            manager.adShown = false;
            // When timedOut is already set, AdTimeoutTask has run its own launch check, so
            // navigation is not repeated here.
            if (!manager.timedOut) {
                manager.launchAndFinish(this.activity, this.targetClass);
            }

        }
    }

    @Override
    public final void onAdClosed() {
        Log.i("SplashIInterstitialAd", "关闭了插屏广告：abestid：");
        if (manager.activity != null && !manager.activity.isFinishing()) {
            // Closing does not navigate here; it only keeps adShown true, which stops
            // AdTimeoutTask from launching.
            manager.adShown = true;
        }

    }

    @Override
    public final void onAdClicked() {
        if (manager.activity != null && manager.activity.isFinishing()) {
        }
    }

    @Override
    public final void onAdImpression() {
        if (manager.activity == null || manager.activity.isFinishing()) {
        } else {
            // An impression counts as shown, which blocks the timeout task's launch.
            manager.adShown = true;
        }
    }
}
