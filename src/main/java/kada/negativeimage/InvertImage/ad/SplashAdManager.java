/*
 * Single shared holder of the splash interstitial, a Handler for delayed work, and the adShown and
 * timedOut flags that AdLoadCallback and AdTimeoutTask read and write. The instance is built when
 * Holder is first initialized. launchAndFinish opens the next activity without animation, finishes
 * the current one, then clears both flags and every pending handler callback so a later splash
 * starts clean.
 */
package kada.negativeimage.InvertImage.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.ads.InterstitialAd;

import kada.negativeimage.InvertImage.App;

public final class SplashAdManager {
   public Activity activity;
   public boolean adShown = false;
   public boolean timedOut = false;

   public InterstitialAd interstitialAd = new InterstitialAd(App.getAppContext());
   public Handler handler = new Handler();

   private SplashAdManager() {
      this.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
   }

   public final void launchAndFinish(Activity activity, Class targetClass) {
      Intent intent = new Intent(activity, targetClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      activity.startActivity(intent);
      activity.finish();
      resetState();
      this.handler.removeCallbacksAndMessages(null);
   }

   public final void resetState() {
      this.timedOut = false;
      this.adShown = false;
   }

   public static final class Holder {
      private static SplashAdManager instance = new SplashAdManager();

      public static SplashAdManager getInstance() {
         return instance;
      }
   }
}
