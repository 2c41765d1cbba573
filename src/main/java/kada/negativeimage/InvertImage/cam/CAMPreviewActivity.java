/*
 * Shows the preview screen after a capture, which leads back to CAMCameraActivity or on to
 * ShareActivity. A static field holds the live instance from onCreate until onDestroy. The
 * "CameraPre_AD" interstitial is loaded in onCreate and shown on save. On back, the template's
 * back handling runs from an ad listener once the ad closes or fails. A result code of 273 from a
 * started activity closes this screen and returns to MainActivity.
 */
package kada.negativeimage.InvertImage.cam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import kada.negativeimage.InvertImage.App;
import kada.negativeimage.InvertImage.MainActivity;
import kada.negativeimage.InvertImage.ShareActivity;
import kada.negativeimage.InvertImage.ad.AdController;
import kada.negativeimage.InvertImage.ad.AdManager;
import kada.negativeimage.InvertImage.ad.AdSlot;

import org.photoeditor.libkiracamera.activity.TemplateKiraPreviewActivity;

public class CAMPreviewActivity extends TemplateKiraPreviewActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so other code can reach the running preview while
     * it exists.
     */
    public static CAMPreviewActivity instance = null;
    boolean backAdEnabled = true;

    @Override
    public final Class getCameraActivityClass() {
        return CAMCameraActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (backAdEnabled) {
            // The listener only logs whether the ad loaded or failed.
            AdController.getInstance(this).loadAd("CameraPre_AD", new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("adtag", "backad_onAdFailedToLoad: " + errorCode);
                }

                @Override
                public void onAdLoaded() {
                    Log.d("adtag", "backad_onAdLoaded: ");
                }

                @Override
                public void onAdClosed() {
                }
            });
        }
    }

    @Override
    public final Class getShareActivityClass() {
        return ShareActivity.class;
    }

    private boolean adEnabled = true;

    @Override
    public final void onSaveClick() {
        super.onSaveClick();
        if (backAdEnabled) {
            AdController.getInstance(this).showAd("CameraPre_AD");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored; result 273 finishes this screen and goes back to
        // MainActivity with CLEAR_TOP and the "backhome" extra.
        if (resultCode == 273) {
            finish();
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backhome", true);
            startActivity(intent);
        }
    }

    @Override
    public final void onBackClick() {
        AdController controller = AdController.getInstance(this);
        // Both callbacks run the template's onBackClick, so back goes ahead once the ad is closed
        // or has failed.
        AdListener closeListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                CAMPreviewActivity.super.onBackClick();
            }


            @Override
            public void onAdClosed() {
                super.onAdClosed();
                CAMPreviewActivity.super.onBackClick();
            }
        };
        // Show the interstitial first; the default back handling runs once it closes or fails
        AdManager adManager = AdManager.getInstance(controller.context);
        // Wraps closeListener in the controller's ListenerDelegate, keyed by the slot name.
        AdListener listener = controller.new ListenerDelegate(closeListener, "CameraPre_AD");
        // For purchased users the ad is skipped: a failure callback with -1 runs the back handling
        // at once.
        if (App.purchased) {
            listener.onAdFailedToLoad(-1);
            return;
        }
        if (!TextUtils.isEmpty("CameraPre_AD")) {
            AdSlot slot = adManager.adUnits.get("CameraPre_AD");
            if (slot != null) {
                // Attaches the listener to the slot so the interstitial's callbacks reach
                // closeListener.
                slot.listener = listener;
                InterstitialAd interstitialAd = slot.interstitialAd;
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        return;
                    }
                    // An ad that has not finished loading counts as a failure with code 0, so back
                    // still goes ahead.
                    listener.onAdFailedToLoad(0);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
        // Asks the controller to clear the "CameraPre_AD" listener, which onBackClick may have
        // tied to this activity.
        AdController.getInstance(this).clearListener("CameraPre_AD");
    }

    @Override
    public final void onCancelClick() {
        super.onCancelClick();
    }
}
