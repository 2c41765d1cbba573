/*
 * Listener for the trigger interstitial. When the ad loads it asks AdController to show
 * "trigger_ad_show". After a load or a failure it restores the caller's view and hides the overlay
 * 500 ms later; onAdClosed does nothing.
 */
package kada.negativeimage.InvertImage.ad;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;

final class AdTriggerListener extends AdListener {
    final AdTriggerView trigger;

    AdTriggerListener(AdTriggerView view) {
        super();
        trigger = view;
    }

    @Override public final void onAdClosed() {
    }

    @Override public final void onAdFailedToLoad(int errorCode) {
        Log.d("xlb", "trigger_onAdFailedToLoad: " + errorCode);
        // Posted on the trigger view itself. The null check matters because AdTriggerView accepts
        // a null view.
        trigger.postDelayed(new Runnable() {
            @Override public final void run() {
                if (trigger.view != null) {
                    trigger.view.setVisibility(View.VISIBLE);
                }
                trigger.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override public final void onAdLoaded() {
        Log.d("xlb", "trigger_onAdLoaded: ");
        // The show request is made first; the overlay is hidden half a second later, on this path
        // as on failure.
        AdController.getInstance(trigger.context).showAd("trigger_ad_show");
        trigger.postDelayed(new Runnable() {
            @Override public final void run() {
                if (trigger.view != null) {
                    trigger.view.setVisibility(View.VISIBLE);
                }
                trigger.setVisibility(View.GONE);
            }
        }, 500);
    }
}
