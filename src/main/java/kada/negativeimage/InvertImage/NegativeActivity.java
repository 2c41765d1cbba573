/*
 * Opens an image handed in by another screen or by a share intent, loads it at a capped size and
 * hands it to an AdjustBar for editing. The image Uri is looked up in this order: the intent data,
 * then a "uri" extra, then the EXTRA_STREAM of an ACTION_SEND intent. If none is found, the
 * activity shows a toast and closes. Confirming in the AdjustBar saves the result as a JPEG and
 * moves on to ShareActivity, while cancel or the back key close the screen. Once the bitmap is
 * loaded, unpurchased installs also get a banner and a trigger view. backAdEnabled is set once in
 * onCreate and gates both preloading and showing the back ad under the key "back_ad_show".
 */
package kada.negativeimage.InvertImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import kada.negativeimage.InvertImage.ad.AdConfig;
import kada.negativeimage.InvertImage.ad.AdController;
import kada.negativeimage.InvertImage.ad.AdTriggerView;
import kada.negativeimage.InvertImage.adjust.AdjustBar;
import kada.negativeimage.InvertImage.adjust.AdjustBarListener;
import kada.negativeimage.InvertImage.anim.ZoomAnimation;

import org.galmerix.lib.activity.BMFragmentActivityTemplate;
import org.galmerix.lib.bitmap.AsyncBitmapLoader;
import org.galmerix.lib.bitmap.BitmapScaler;
import org.galmerix.lib.bitmap.OnBitmapLoadListener;
import org.galmerix.lib.bitmap.output.save.OnSaveListener;
import org.galmerix.lib.bitmap.output.save.SaveToSD;

public class NegativeActivity extends BMFragmentActivityTemplate {
    FrameLayout rootLayout;
    /**
     * Size limit passed to both the loader and BitmapScaler. It is set in onCreate before loading
     * starts and read again inside the load callback.
     */
    int maxImageSize;
    private Uri dataUri;
    boolean backAdEnabled;
    AdjustBar adjustBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView below, or the platform
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_nega);
        rootLayout = (FrameLayout) findViewById(R.id.rl_root);

        Intent intent = getIntent();
        this.dataUri = intent.getData();
        if (this.dataUri == null) {
            this.dataUri = (Uri) intent.getParcelableExtra("uri");
        }

        // action "send"
        if (this.dataUri == null) {
            String action = intent.getAction();
            if (Intent.ACTION_SEND.equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    this.dataUri = (Uri) extras.get(Intent.EXTRA_STREAM);
                }
            }
        }

        // Without any Uri there is nothing to edit, so the activity finishes and returns before
        // any loading or ad setup runs.
        if (this.dataUri == null) {
            Toast.makeText(this, "data wrong", Toast.LENGTH_LONG).show();
            finish();
            return;

        }
        maxImageSize = ImageSizeUtil.getMaxSize(this, "high");
        // Caps the device-derived size at 1200. For example, a reported 2048 becomes 1200, while
        // 900 stays 900.
        if (maxImageSize > 1200) {
            maxImageSize = 1200;
        }

        AsyncBitmapLoader.loadBitmap(this, this.dataUri, maxImageSize, new OnBitmapLoadListener() {
            @Override
            public final void onBitmapLoaded(Bitmap bitmap) {
                // The whole editor and ad UI is built only for a non-null bitmap. A null result
                // leaves the screen empty, with no editor and no banner.
                if (bitmap != null) {
                    // downscale
                    Bitmap bmpSized = BitmapScaler.scale(bitmap, maxImageSize);
                    // The loaded bitmap is recycled only when scaling produced a separate, live
                    // bitmap. If scale returned the same object, recycling it would destroy the
                    // image handed to AdjustBar.
                    if (bmpSized != bitmap && bmpSized != null
                            && !bmpSized.isRecycled()) {
                        bitmap.recycle();
                    }

                    adjustBar = new AdjustBar(NegativeActivity.this, bmpSized);
                    adjustBar
                            .setBarViewControlListener(new AdjustBarListener() {
                                @Override
                                public void onConfirm(Bitmap bitmap) {
                                    // Saving starts only while the window and its decor view still
                                    // exist; otherwise the confirm does nothing.
                                    if (getWindow() != null && getWindow().getDecorView() != null) {
                                        SaveToSD.saveBitmap(NegativeActivity.this, bitmap, SaveToSD.PICTURES_APP_FOLDER,
                                                Bitmap.CompressFormat.JPEG, new OnSaveListener() {
                                            @Override
                                            public void onSaveDone(String result, Uri imgUri) {
                                                // Both save outcomes dismiss the progress dialog. On
                                                // success, the saved Uri is passed to ShareActivity
                                                // as a string under "share_uri".
                                                dismissProcessDialog();
                                                Intent intent = new Intent(NegativeActivity.this,
                                                        ShareActivity.class);
                                                intent.putExtra("share_uri", imgUri.toString());
                                                startActivity(intent);
                                                // The back ad is shown after ShareActivity has been
                                                // started and before this activity finishes.
                                                showBackAd();
                                                finish();
                                            }

                                            @Override
                                            public void onSavingException(Exception e) {
                                                dismissProcessDialog();
                                                // On failure the activity stays open, so the user
                                                // can confirm again.
                                                Toast.makeText(NegativeActivity.this, "save failed", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                    showBackAd();
                                }
                            });
                    rootLayout.addView(adjustBar);

                    // App.purchased switches off both the animated trigger view and the banner.
                    if (!App.purchased) {
                        ImageView adTrigger = (ImageView) findViewById(R.id.ad_trigger);
                        ZoomAnimation zoomAnimation = new ZoomAnimation();
                        adTrigger.setAnimation(zoomAnimation);
                        // The AdTriggerView is built only for its effect on adTrigger; no
                        // reference to it is kept.
                        new AdTriggerView(NegativeActivity.this, "trigger_ad", adTrigger);

                        AdView adView = new AdView(NegativeActivity.this);
                        adView.setAdSize(AdSize.SMART_BANNER);
                        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                        FrameLayout adContainer = (FrameLayout) findViewById(R.id.fl_banner);
                        adContainer.addView(adView);
                        AdRequest adRequest = new AdRequest.Builder().build();

                        adView.setAdListener(new AdListener() {
                        });

                        adView.loadAd(adRequest);
                    }
                }

            }
        });

        // This flag decides both whether the back ad is preloaded here and whether showBackAd
        // later shows it.
        backAdEnabled = AdConfig.shouldShowAd(NegativeActivity.this, "adshow_firsttime_back", "back_ad_time", "back_ad");

        if (backAdEnabled) {
            AdController.getInstance(this).loadAd("back_ad_show", new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d("xlb", "backad_onAdLoaded: ");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("xlb", "backad_onAdFailedToLoad: " + errorCode);
                }

                @Override
                public void onAdClosed() {
                }
            });
        }

    }

    /**
     * Uses the same gate as the preload in onCreate, so nothing is shown when that flag was false.
     */
    final void showBackAd() {
        if (backAdEnabled) {
            AdController.getInstance(this).showAd("back_ad_show");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as onCancel in the AdjustBar listener: finish, then the
        // back ad.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            showBackAd();
        }
        // Returning false leaves the key event unconsumed, both for back after finish() and for
        // every other key.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener set for "back_ad_show" in onCreate once the base class teardown has
        // run.
        AdController.getInstance(this).clearListener("back_ad_show");
    }
}
