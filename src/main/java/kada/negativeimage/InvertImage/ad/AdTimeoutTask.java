/*
 * Runs when the splash wait expires: it sets timedOut, then starts targetClass and finishes the
 * activity only if no interstitial is loaded and none has been shown.
 */
package kada.negativeimage.InvertImage.ad;

import android.app.Activity;

public final class AdTimeoutTask implements Runnable {
    final SplashAdManager manager;
    final Activity activity;
    final Class targetClass;

    @Override
    public final void run() {
        manager.timedOut = true;
        if (!manager.interstitialAd.isLoaded() && !manager.adShown) {
            manager.launchAndFinish(this.activity, this.targetClass);
        }
    }

    public AdTimeoutTask(SplashAdManager manager, Activity activity, Class targetClass) {
        this.manager = manager;
        this.activity = activity;
        this.targetClass = targetClass;
    }

}
