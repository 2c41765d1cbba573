/*
 * Serves as the app's home screen, where each button first asks for runtime permissions through
 * AndPermission and then opens the photo selector, the camera, the gallery, settings or a store
 * page. Photos from the system camera or another screen go through uCrop, and the cropped image is
 * handed to NegativeActivity. Unless the static App.purchased flag is set, a native ad fills the
 * template view. A click ad is prepared on every onResume by initAd and shown by showClickAd
 * through the clickAdReady flag. The billing client set up in onCreate queries the single "noad"
 * in-app product, and handlePurchase turns each purchase it finds into the App.purchased flag, a
 * saved preference and an ad-free layout.
 */
package kada.negativeimage.InvertImage;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.rate.main.LayoutUtil;
import com.rate.main.RateTracker;
import com.rate.main.display.DisplayUtil;
import com.rate.main.viewscode.RateDialog;
import com.yalantis.ucrop.UCrop;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import org.galmerix.lib.camera.CameraUtil;
import org.galmerix.lib.preference.PreferencesUtil;
import org.galmerix.lib.share.ShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kada.negativeimage.InvertImage.activity.BaseActivity;
import kada.negativeimage.InvertImage.ad.AdConfig;
import kada.negativeimage.InvertImage.ad.AdController;
import kada.negativeimage.InvertImage.ad.AdTriggerView;
import kada.negativeimage.InvertImage.ad.AppLauncher;
import kada.negativeimage.InvertImage.anim.ZoomAnimation;
import kada.negativeimage.InvertImage.cam.CAMCameraActivity;
import kada.negativeimage.InvertImage.video.SingleGalleryActivity;

/**
 * Depends on onCreate having run before onResume, because onResume reads billingClient once
 * billingConnected is true.
 */
public class MainActivity extends BaseActivity {
    /**
     * Requested only by the gallery button, which needs file access but not the camera.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Requested by the photo selector, create and camera buttons; the action runs only once every
     * permission in the list is granted.
     */
    private static final String[] cameraPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    View noAdView;
    RateDialog rateDialog;
    /**
     * Limits the rate dialog to one showing per activity instance, so the next back press goes on
     * to finish().
     */
    boolean rateDialogShown = false;
    /**
     * Static, so it is shared by every MainActivity instance; it becomes true in
     * onBillingSetupFinished when setup reports 0 and false in the disconnect callback a(), and
     * onResume queries purchases only while it is true.
     */
    public static boolean billingConnected = false;
    BillingClient billingClient;

    /**
     * Set again on every onResume by initAd and read by showClickAd, so no click ad can be shown
     * before the first resume.
     */
    boolean clickAdReady;
    View topLayout;
    View lineView;
    /**
     * Held only so onDestroy can release the loaded ad; it stays null when App.purchased skips
     * loading or no ad arrives.
     */
    UnifiedNativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        topLayout = findViewById(R.id.ll_top);
        lineView = findViewById(R.id.fl_line);
        noAdView = findViewById(R.id.noad);
        // Kept hidden until the SKU query confirms that the "noad" product exists and it has not
        // been bought.
        noAdView.setVisibility(View.GONE);
        if (App.purchased) {
            findViewById(R.id.my_template).setVisibility(View.GONE);
        }
        findViewById(R.id.iv_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new screen is started before showClickAd, so the ad, when one is ready,
                // opens over the selector rather than over the home screen.
                AndPermission.with(MainActivity.this).runtime().permission(cameraPermissions).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        startActivity(new Intent(MainActivity.this, SquarePhotoSelectorActivity.class));
                        showClickAd();
                    }
                }).start();
            }
        });

        findViewById(R.id.ic_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(MainActivity.this).runtime().permission(cameraPermissions).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Intent intent = new Intent(MainActivity.this, SquarePhotoSelectorActivity.class);
                        // The extra is the only difference between this button and iv_home; both
                        // open the same selector.
                        intent.putExtra("isCreate", true);
                        startActivity(intent);
                        showClickAd();
                    }
                }).start();
            }
        });
        findViewById(R.id.iv_home_rec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(MainActivity.this).runtime().permission(cameraPermissions).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        try {
                            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            ConfigurationInfo info = am.getDeviceConfigurationInfo();
                            // The camera screen needs OpenGL ES 2.0; otherwise fall back to the system camera
                            if (info.reqGlEsVersion >= 0x20000) {

                                Intent intent = new Intent(MainActivity.this, CAMCameraActivity.class);
                                startActivity(intent);
                                overridePendingTransition(0, 0);


                            } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                // The system-camera fallback writes to a fixed hidden file,
                                // .tmpb/capture.jpg; onActivityResult reads the same path for
                                // request code 2.
                                File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                File captureFile = new File(dir, "capture.jpg");
                                // An older capture is deleted before the camera runs; a failed
                                // delete is ignored and the file is left for the camera to
                                // overwrite.
                                if (captureFile.exists()) {
                                    try {
                                        captureFile.delete();
                                    } catch (Exception ignore) {
                                    }
                                }
                                // The camera app is given this URI through EXTRA_OUTPUT so that it
                                // writes the full image into captureFile.
                                Uri uri = AndPermission.getFileUri(MainActivity.this, captureFile);
                                try {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    // Request code 2 selects the crop-in-place branch in
                                    // onActivityResult.
                                    startActivityForResult(intent, 2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        findViewById(R.id.iv_home_rec2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(MainActivity.this).runtime().permission(storagePermissions).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        startActivity(new Intent(MainActivity.this, SingleGalleryActivity.class));
                    }
                }).start();
            }
        });
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store link is built from the running package name, so it points at whatever
                // package this build is installed as.
                ShareUtil.shareText(MainActivity.this, getString(R.string.app_name),
                        getString(R.string.app_name) + " - Negative image gives you hours of fun and joy, get it from Google play： https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName());
            }
        });
        findViewById(R.id.icmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A missing store app raises ActivityNotFoundException, which is ignored so
                    // the tap does nothing.
                    intent.setData(Uri.parse("market://search?q=pub:Sample Developer"));
                    startActivity(intent);
                } catch (ActivityNotFoundException ignore) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        // A click ad is shown when this screen is reached from ShareActivity with the flag set;
        // clickAdReady is still false here because onResume has not run yet.
        if (getIntent().getBooleanExtra(ShareActivity.fromShareKey, false)) {
            showClickAd();
        }
        ImageView adTrigger = findViewById(R.id.ad_trigger);
        adTrigger.setAnimation(new ZoomAnimation());
        // Works with the "trigger_ad" key on the zooming trigger icon.
        new AdTriggerView(this, "trigger_ad", adTrigger);
        if (!App.purchased) {
            // The native ad is requested only when App.purchased is false; if the purchase is
            // confirmed later, applyAdFreeLayout hides the template instead.
            AdLoader adLoader = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // An ad that arrives after the screen is gone is released at once.
                            if (isDestroyed()) {
                                unifiedNativeAd.destroy();
                                return;
                            }
                            // Keep the ad so it can be destroyed in onDestroy.
                            nativeAd = unifiedNativeAd;

                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                            TemplateView template = findViewById(R.id.my_template);
                            template.setStyles(styles);
                            template.setNativeAd(unifiedNativeAd);

                        }
                    })
                    .withAdListener(new AdListener() {
                        // A failed load is ignored, and the template keeps whatever it already
                        // showed.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            // Methods in the NativeAdOptions.Builder class can be
                            // used here to specify individual options settings.
                            .build())
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());


        } else {
            // Gives purchased users the same top and line heights as applyAdFreeLayout; the
            // template and no-ad view were already hidden above.
            topLayout.getLayoutParams().height = DisplayUtil.getTopHeight(this) * 1;
            lineView.getLayoutParams().height = LayoutUtil.getLineHeight(this);
        }
        findViewById(R.id.fl_squareblur).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Each of the three promotion tiles opens the store page when the package is
                    // not installed and launches the given class when it is; any exception is
                    // dropped so the tap does nothing.
                    String packname = "com.square.blur.video.photo.collage";
                    String className = "com.musicvideo.photoeditor.blursquare.activity.StartPageActivity";
                    if (!AppLauncher.isAppInstalled(MainActivity.this, packname)) {
                        //Install
                        AppLauncher.openMarket(MainActivity.this, packname);
                    } else {
                        //Open
                        AppLauncher.openApp(MainActivity.this, packname, className);
                    }
                } catch (Exception e) {
                }
            }
        });
        findViewById(R.id.fl_collage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String packname = "com.collage.maker.photo.editor.photogrid.stickers";
                    String className = "editor.photo.grid.layout.maker.collage.collagemk.start.SplashActivity";
                    if (!AppLauncher.isAppInstalled(MainActivity.this, packname)) {
                        //Install
                        AppLauncher.openMarket(MainActivity.this, packname);
                    } else {
                        //Open
                        AppLauncher.openApp(MainActivity.this, packname, className);
                    }
                } catch (Exception e) {
                }
            }
        });
        findViewById(R.id.fl_callflash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String packname = "com.color.phone.callflash.callerscreen.ledlight";
                    String className = "com.mainapp.callflashlight.activity.SplashActivity";
                    if (!AppLauncher.isAppInstalled(MainActivity.this, packname)) {
                        //Install
                        AppLauncher.openMarket(MainActivity.this, packname);
                    } else {
                        //Open
                        AppLauncher.openApp(MainActivity.this, packname, className);
                    }
                } catch (Exception e) {
                }
            }
        });


        //Billing
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // A result of 0 with a null list fails both the first and second tests and reaches
                // the error toast, so that case never calls handlePurchase.
                if (billingResult.a == 0 && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                } else if (billingResult.a == 1) {
                    // Handle an error caused by a user cancelling the purchase flow.
                    Toast.makeText(MainActivity.this, "Thanks, you can try again at any time", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.this, "Sorry, error, Please restart app and try again", Toast.LENGTH_LONG).show();
                }
            }
        };
        // The builder is filled field by field here instead of through builder methods.
        BillingClient.Builder builder = new BillingClient.Builder(this, (byte) 0);
        // With e given the listener and d set to true, the two checks below cannot fail, leaving
        // only the check on a able to throw.
        builder.e = purchasesUpdatedListener;
        builder.d = true;
        if (builder.a == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (builder.e == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (!builder.d) {
            throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
        }
        // The client gets all five builder fields, so anything set on the builder after this line
        // has no effect on it.
        billingClient = new BillingClientImpl(builder.a, builder.b, builder.c, builder.d, builder.e);
        // The connection is asynchronous, so the SKU query and the purchase pass below run only
        // inside the callback once setup reports 0.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.a == 0) {
                    // The BillingClient is ready. You can query purchases here.
                    MainActivity.billingConnected = true;
                    // Only the single "noad" product of type "inapp" is asked for.
                    List<String> skuList = new ArrayList<>();
                    skuList.add("noad");
                    SkuDetailsParams.Builder params = new SkuDetailsParams.Builder((byte) 0);
                    params.b = new ArrayList<>(skuList);
                    params.a = "inapp";
                    // The params object is filled by copying both builder fields across, a holding
                    // the type and b the list.
                    SkuDetailsParams skuDetailsParams = new SkuDetailsParams();
                    skuDetailsParams.a = params.a;
                    skuDetailsParams.b = params.b;
                    // leverage querySkuDetails method
                    billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult skuResult, List<SkuDetails> skuDetailsList) {
                            // The price string is captured for each SKU so the buy dialog can show
                            // it; with a price of "1.99" the dialog text becomes "NO ADS Forever
                            // /1.99".
                            if (skuResult.a == 0 && skuDetailsList != null) {
                                for (SkuDetails skuDetail : skuDetailsList) {
                                    String sku = skuDetail.a();
                                    String price = skuDetail.a.optString("price");
                                    // The button appears only for the "noad" SKU while
                                    // App.purchased is false at the moment the details arrive.
                                    if ("noad".equals(sku) && !App.purchased) {
                                        noAdView.setVisibility(View.VISIBLE);
                                        noAdView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Checked again at tap time, because a purchase may
                                                // have been confirmed between showing the button and
                                                // the tap.
                                                if (App.purchased) {
                                                    noAdView.setVisibility(View.GONE);
                                                    return;
                                                }
                                                final Dialog dialog = new Dialog(MainActivity.this, R.style.CustomHintDialog);
                                                dialog.setContentView(R.layout.dialog_vip);
                                                dialog.show();
                                                TextView textView = (TextView) dialog.findViewById(R.id.text_vip);
                                                textView.setText("NO ADS Forever /" + price);
                                                dialog.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v1) {
                                                        // The dialog is closed before the billing flow
                                                        // opens, and the result of the flow comes back
                                                        // through purchasesUpdatedListener.
                                                        dialog.dismiss();
                                                        BillingFlowParams.Builder flowBuilder = new BillingFlowParams.Builder((byte) 0);
                                                        // Only a is set to the chosen SKU; every other field
                                                        // is copied across unchanged from the new builder.
                                                        flowBuilder.a = skuDetail;
                                                        BillingFlowParams flowParams = new BillingFlowParams();
                                                        flowParams.a = flowBuilder.a;
                                                        flowParams.b = flowBuilder.b;
                                                        flowParams.c = flowBuilder.c;
                                                        flowParams.d = flowBuilder.d;
                                                        flowParams.e = flowBuilder.e;
                                                        flowParams.f = flowBuilder.f;
                                                        flowParams.g = flowBuilder.g;
                                                        billingClient.launchBillingFlow(MainActivity.this, flowParams);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
                    // Runs right after the asynchronous details query starts, so a purchase the
                    // list returns is applied without waiting for the SKU response; a null list is
                    // skipped.
                    List<Purchase> purchases = billingClient.a("inapp").a;
                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    }
                }
            }

            // Clearing the flag makes onResume stop calling billingClient until the app is
            // restarted and a new connection succeeds.
            @Override
            public void a() {
                MainActivity.billingConnected = false;
                Toast.makeText(MainActivity.this, "BillingServiceDisconnected, Please restart app and try again", Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // initAd runs on every resume, so clickAdReady follows the current ad configuration each
        // time the screen comes back.
        initAd();
        //for billing
        if (MainActivity.billingConnected) {
            Purchase.PurchasesResult result = billingClient.a("inapp");
            List<Purchase> purchases = result.a;
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
    }

    /**
     * AdConfig.shouldShowAd decides from the three keys whether a click ad is due; when it returns
     * false, no ad is loaded and showClickAd does nothing.
     */
    private void initAd() {
        clickAdReady = AdConfig.shouldShowAd(this, "click_ad_first_time", "click_ad_time", "click_ad_rate");
        if (clickAdReady) {
            Log.d("adLocation", "MainActivity initAd: adLocation:" + "click_ad_request");
            AdController.getInstance(App.getAppContext()).loadAd("click_ad_request", new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                    // Loading again with the same listener once the ad is closed keeps an ad ready
                    // for the next click.
                    AdController.getInstance(App.getAppContext()).loadAd("click_ad_request", this);
                }
            });
        }
    }

    /**
     * When clickAdReady is false, nothing is shown and the listener is left in place.
     */
    private void showClickAd() {
        if (clickAdReady) {
            AdController.getInstance(App.getAppContext()).showAd("click_ad_request");
            AdController.getInstance(this).clearListener("click_ad_request");
        }
    }

    /**
     * The first block handles the two source codes, 1 and 2, and the second block handles the crop
     * result and crop errors, so a single call can pass through both.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Request code 1 expects the source image as a "uri" extra and crops it into
                // .tmpb/capture.jpg.
                Uri uri = data.getParcelableExtra("uri");
                String filePath = Environment.getExternalStorageDirectory().getPath();
                filePath += "/.tmpb/capture.jpg";
                File captureFile = new File(filePath);
                Uri resultUri = Uri.fromFile(captureFile);
                // A result without the "uri" extra only shows a toast and does not start any crop.
                if (uri == null) {

                    Toast.makeText(this, "data wrong", Toast.LENGTH_LONG).show();
                } else {
                    // This path sets a toolbar title and freestyle cropping; startCrop sets only
                    // freestyle cropping.
                    UCrop.Options options = new UCrop.Options();
                    options.setFreeStyleCropEnabled(true);
                    options.setToolbarTitle("Adjuest photo");
                    UCrop.of(uri, resultUri)
                            .withOptions(options)
                            .start(this);
                }
            } else if (requestCode == 2) {
                // The camera output is read back from the same fixed path that the camera button
                // wrote to.
                String filePath = Environment.getExternalStorageDirectory().getPath();
                filePath += "/.tmpb/capture.jpg";
                File captureFile = new File(filePath);
                Uri imageUri = Uri.fromFile(captureFile);
                if (imageUri != null) {
                    startCrop(imageUri);
                } else if (data.getExtras() != null) {
                    startCrop(CameraUtil.getImageUri(data));
                }
            }
        }

        // The crop result opens NegativeActivity, with the cropped image's URI passed under "uri".
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            Intent editIntent = new Intent(this, NegativeActivity.class);
            editIntent.putExtra("uri", resultUri);
            startActivity(editIntent);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable error = UCrop.getError(data);
            Toast.makeText(this, error != null ? error.getMessage() : "data wrong", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The same URI is both source and destination, so the cropped image overwrites the captured
     * file.
     */
    private void startCrop(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        UCrop.of(uri, uri)
                .withOptions(options)
                .start(this);
    }

    /**
     * The listener is cleared so the ad controller, which lives on the application context, no
     * longer holds this listener after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AdController.getInstance(App.getAppContext()).clearListener("click_ad_request");
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * The back key is consumed only when the rate dialog is due; otherwise the activity finishes,
     * and the method returns false for every key it did not consume.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The dialog is due only when it has not been shown by this instance, no "isfeedback"
            // value is saved, and the rate configuration allows it.
            if (!rateDialogShown && PreferencesUtil.get(this, "rate_dialog", "isfeedback") == null && AdConfig.shouldShowAd(this, "rate_user", "rate_again_times", "rate_rate")) {
                // Built once and kept, so the listener and dialog are reused on any later back
                // press within this instance.
                if (rateDialog == null) {
                    rateDialog = new RateDialog();
                    rateDialog.listener = new RateDialog.OnRateListener() {
                        @Override
                        public void onFeedback() {
                            // dismiss() is skipped while the activity is finishing.
                            if (!MainActivity.this.isFinishing()) {
                                rateDialog.dismiss();
                            }
                            // Saving "isfeedback" makes the preference non-null, so the rate
                            // dialog is never offered again after feedback or a rating; onClose
                            // saves nothing, so a later session can offer it again.
                            PreferencesUtil.save(MainActivity.this, "rate_dialog", "isfeedback", "true");
                            try {
                                new FeedbackHelper(MainActivity.this).sendFeedback();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onRate() {
                            if (!MainActivity.this.isFinishing()) {
                                rateDialog.dismiss();
                            }
                            PreferencesUtil.save(MainActivity.this, "rate_dialog", "isfeedback", "true");
                            RateTracker.markRated(MainActivity.this.getApplicationContext());
                            FeedbackHelper.openAppPage(MainActivity.this, MainActivity.this.getPackageName(), "");
                        }

                        @Override
                        public void onClose() {
                            if (!MainActivity.this.isFinishing()) {
                                rateDialog.dismiss();
                            }
                        }
                    };
                }

                // Pending fragment transactions are run first so that isAdded reports a show that
                // is still queued, which keeps the dialog from being added twice.
                getSupportFragmentManager().executePendingTransactions();
                if (rateDialog != null && !rateDialog.isAdded() && !isFinishing()) {
                    rateDialog.show(getSupportFragmentManager(), RateDialog.class.getName());
                }
                // Set even when the show was skipped, so the next back press always reaches
                // finish().
                rateDialogShown = true;
                return true;
            }
            finish();

        }
        return false;
    }


    /**
     * Only purchases whose a() equals "noad" are handled; all others are ignored.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.a().equals("noad")) {
            // When c() returns 1, the branch below grants the entitlement; any other value clears
            // App.purchased and stores "false", so this also reverses the flag.
            if (purchase.c() == 1) {
                // Grant entitlement to the user.
                if (!purchase.d()) {    // Acknowledge the purchase if it hasn't already been acknowledged.
                    // The acknowledge parameters carry purchase.b() from the purchase being
                    // handled.
                    AcknowledgePurchaseParams.Builder params = AcknowledgePurchaseParams.a();
                    params.a = purchase.b();
                    AcknowledgePurchaseParams acknowledgePurchaseParams = params.a();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // The entitlement is granted only when acknowledgement reports 0;
                            // after a failure nothing changes, and a later onResume pass runs
                            // handlePurchase again for the purchases the query returns.
                            if (billingResult.a == 0) {
                                // Handle the success of the acknowledge operation.
                                App.purchased = true;
                                Toast.makeText(MainActivity.this, "Buy success", Toast.LENGTH_LONG).show();
                                PreferencesUtil.save(MainActivity.this, "buy", "buyState", "true");
                                applyAdFreeLayout();
                            }
                        }
                    });
                } else {
                    // An already acknowledged purchase is granted at once without a toast, which
                    // is the path taken for purchases restored on startup or resume.
                    App.purchased = true;
                    PreferencesUtil.save(MainActivity.this, "buy", "buyState", "true");
                    applyAdFreeLayout();
                }
            } else {
                App.purchased = false;
                PreferencesUtil.save(MainActivity.this, "buy", "buyState", "false");
            }
        }
    }

    /**
     * Matches the purchased branch of onCreate and also hides the native ad template and the no-ad
     * button, which may already be visible when a purchase is confirmed later.
     */
    private void applyAdFreeLayout() {
        findViewById(R.id.my_template).setVisibility(View.GONE);
        topLayout.getLayoutParams().height = DisplayUtil.getTopHeight(this) * 1;
        lineView.getLayoutParams().height = LayoutUtil.getLineHeight(this);
        noAdView.setVisibility(View.GONE);
    }
}
