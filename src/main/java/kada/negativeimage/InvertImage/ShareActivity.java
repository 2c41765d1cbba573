/*
 * Shows a saved image and the ways to share it. onCreate takes the image path from saved state or
 * from intent extras, loads a bounded bitmap and makes a circular thumbnail from it, then attaches
 * a ShareToView for that path. Tapping the thumbnail scales a full preview up over the screen
 * around a pivot that computeLayout and computeScaleOffset work out once; tapping the mask or
 * pressing Back reverses the animation. Otherwise Back and the home button reopen MainActivity
 * with the fromShare flag and show the ad that onCreate preloaded under the "apply_ad_show" key.
 * onDestroy releases the native ad and that key's listener.
 */
package kada.negativeimage.InvertImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import kada.negativeimage.InvertImage.activity.BaseActivity;
import kada.negativeimage.InvertImage.ad.AdController;
import kada.negativeimage.InvertImage.ad.AppLauncher;

import org.galmerix.lib.bitmap.BitmapUtil;
import org.galmerix.lib.screen.ScreenInfo;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private View touchMask;
    private ImageView bigPreview;

    private Bitmap bitmap;
    private FrameLayout shareContainer;
    private View backButton;
    private View homeButton;
    /**
     * scale and offsets stay unset until the first preview tap or collapse calls computeLayout; a
     * null offsets array is the signal that the pivot has not been computed yet.
     */
    private float scale;
    private float[] offsets;

    /**
     * Saved under "save_uri" in onSaveInstanceState, so a recreated screen reloads the same file
     * instead of rereading the intent.
     */
    private String imagePath = null;

    /**
     * Extra name put on the MainActivity intent in openMain so the main screen can tell it was
     * reopened from here.
     */
    public static String fromShareKey = "fromShare";
    // Watermark state the video editor flips on each watermark tap.
    public static boolean watermarkToggle;
    UnifiedNativeAd nativeAd;
    /**
     * Guards both the interstitial preload in onCreate and showApplyAd, so the slot is only shown
     * when it was also loaded.
     */
    boolean adEnabled=true;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        String uriText = null;
        // Lookup order: restored "save_uri" first, otherwise the "share_uri" extra; if the chosen
        // one is empty, the "uri" extra is tried next. This fallback also runs after a restore
        // whose saved value is empty.
        if (savedInstanceState != null) {
            uriText = savedInstanceState.getString("save_uri");
        } else {
            uriText = getIntent().getStringExtra("share_uri");
        }

        if (TextUtils.isEmpty(uriText)) {
            uriText = getIntent().getStringExtra("uri");
        }
        if (TextUtils.isEmpty(uriText)) {
            Toast.makeText(this, R.string.photoSaveFail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Only the path part of the URI is kept. Every later step, including the bitmap load, the
        // ShareToView, the label and the saved state, works from this path and not from the URI.
        Uri uri = Uri.parse(uriText);
        imagePath = uri.getPath();

        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(this, R.string.photoSaveFail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        TextView tvImgPath = (TextView) findViewById(R.id.txt_msg_state);
        tvImgPath.setText(imagePath);

        // Loads with 900 by 900 as the requested bounds. A null result closes the screen with the
        // same save-failed toast as a missing path.
        bitmap = BitmapUtil.loadBitmap(imagePath, 900, 900);
        if (bitmap == null) {
            Toast.makeText(this, R.string.photoSaveFail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        shareContainer = (FrameLayout) findViewById(R.id.ly_share);
        backButton = findViewById(R.id.share_back);
        homeButton = findViewById(R.id.share_home);

        bigPreview = (ImageView) findViewById(R.id.iv_share_big_bmp_preview);
        touchMask = findViewById(R.id.touch_event_mask_view);
        touchMask.setOnClickListener(this);
        ImageView shareBmpPreview = (ImageView) findViewById(R.id.iv_share_bmp_preview);

        // Circular thumbnail: the canvas is a square with the bitmap's width as its side, and the
        // circle is drawn before SRC_IN so that bitmap pixels survive only inside it. For a
        // 900x600 bitmap the canvas is 900x900 and the circle has radius 450, so the part of the
        // circle below y=600 stays transparent.
        int size = bitmap.getWidth();
        Bitmap dstBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size/2, size/2, size/2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        shareBmpPreview.setImageBitmap(dstBmp);
        shareBmpPreview.setOnClickListener(this);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        // The share view needs both the activity and the file path before it is added to the
        // container.
        ShareToView shareToView = new ShareToView(this);
        shareToView.setActivity(this);
        shareToView.setImagePath(imagePath);
        shareContainer.addView(shareToView);

        // Purchased users get the template hidden and no native ad request; the native ad is
        // requested only when App.purchased is false.
        if (App.purchased){
            TemplateView template = findViewById(R.id.my_template);
            template.setVisibility(View.GONE);
        }
        if (!App.purchased){
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, "YOUR_SHARE_NATIVE_AD_UNIT_ID");

        adLoaderBuilder.forUnifiedNativeAd(unifiedNativeAd -> {
            // An ad that arrives after the screen is gone is released at once.
            if (isDestroyed()) {
                unifiedNativeAd.destroy();
                return;
            }
            nativeAd = unifiedNativeAd;
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

            // The loaded ad is kept in nativeAd so onDestroy can release it.
            TemplateView template = findViewById(R.id.my_template);
            template.setStyles(styles);
            template.setNativeAd(unifiedNativeAd);

        });

        // Load failures are ignored, so the template simply stays empty.
        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()

                .build());

        AdLoader adLoader = adLoaderBuilder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
        }
        // The "apply_ad_show" slot loaded here is the same one showApplyAd shows when leaving.
        if (adEnabled) {
        // Preloads the interstitial now so that goHome can show it without waiting.
        AdController.getInstance(this).loadAd("apply_ad_show", new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.d("xlb", "backad_onAdLoaded: ");
            }



            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("xlb", "backad_onAdFailedToLoad: "+errorCode);
            }

            @Override
            public void onAdClosed() {
            }
        });
        }

        // Each of the three tiles opens the named app at the given activity if it is installed, or
        // its store page if not. Any exception is swallowed, so a failed launch leaves this screen
        // unchanged.
        findViewById(R.id.fl_squareblur).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                if (!AppLauncher.isAppInstalled(ShareActivity.this, "com.square.blur.video.photo.collage")) {
                    AppLauncher.openMarket(ShareActivity.this, "com.square.blur.video.photo.collage");
                } else {
                    AppLauncher.openApp(ShareActivity.this, "com.square.blur.video.photo.collage", "com.musicvideo.photoeditor.blursquare.activity.StartPageActivity");
                }} catch (Exception e){

                }
            }
        });

        findViewById(R.id.fl_collage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                if (!AppLauncher.isAppInstalled(ShareActivity.this, "com.collage.maker.photo.editor.photogrid.stickers")) {
                    AppLauncher.openMarket(ShareActivity.this, "com.collage.maker.photo.editor.photogrid.stickers");
                } else {
                    AppLauncher.openApp(ShareActivity.this, "com.collage.maker.photo.editor.photogrid.stickers", "editor.photo.grid.layout.maker.collage.collagemk.start.SplashActivity");
                }} catch (Exception e){

                }
            }
        });


        findViewById(R.id.fl_callflash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                if (!AppLauncher.isAppInstalled(ShareActivity.this, "com.color.phone.callflash.callerscreen.ledlight")) {
                    AppLauncher.openMarket(ShareActivity.this, "com.color.phone.callflash.callerscreen.ledlight");
                } else {
                    AppLauncher.openApp(ShareActivity.this, "com.color.phone.callflash.callerscreen.ledlight", "com.mainapp.callflashlight.activity.SplashActivity");
                }} catch (Exception e){

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first tap computes the layout, which reads bigPreview's width at that moment, so
            // the view must already be measured.
            case R.id.iv_share_bmp_preview:
                touchMask.setVisibility(View.VISIBLE);
                bigPreview.setVisibility(View.VISIBLE);
                if (offsets == null) {
                    computeLayout();
                }
                // Grows from 1 to scale around the computed pivot; setFillAfter keeps the enlarged
                // state when the animation ends.
                ScaleAnimation anim = new ScaleAnimation(1.0f, scale, 1.0f, scale,
                        offsets[0], offsets[1]);
                anim.setDuration(300);
                anim.setFillAfter(true);
                bigPreview.setAnimation(anim);
                anim.start();
                break;
            case R.id.touch_event_mask_view:
                animateBack();
                break;
            case R.id.share_back:
                goHome();
                break;
            case R.id.share_home:
                goHome();
                break;
            default:
                break;
        }
    }

    /**
     * The main screen is started first and the ad is shown after it.
     */
    private void goHome() {
        openMain();

            showApplyAd();
    }

    private void openMain() {
        // CLEAR_TOP brings an existing MainActivity back and clears the activities above it, this
        // one included.
        Intent intent = new Intent()
                .setClass(this, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(fromShareKey, true);
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("save_uri", imagePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * The preview height follows the bitmap's aspect ratio: at a width of 600, a 900x600 bitmap
     * gives h=400. On a 1080x1920 screen scale = min(1.8, 4.8) = 1.8, so the result is 1080x720,
     * centred at left 0 and top 600.
     */
    private void computeLayout() {
        int w = bigPreview.getWidth();
        int h = (int) (w * (1.0f * bitmap.getHeight() / bitmap.getWidth()));
        ViewGroup.LayoutParams layoutParams = bigPreview.getLayoutParams();
        layoutParams.height = h;
        bigPreview.setLayoutParams(layoutParams);
        bigPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bigPreview.setImageBitmap(bitmap);

        float surfaceWidth = ScreenInfo.getScreenWidth(this);
        float surfaceHeight = ScreenInfo.getScreenHeight(this);
        float previewWidth = bigPreview.getWidth();
        float previewHeight = h;

        float widthScale = surfaceWidth/previewWidth;
        float heightScale = surfaceHeight/previewHeight;
        scale = Math.min(widthScale, heightScale);

        float layoutWidth = previewWidth * scale;
        float layoutHeight = previewHeight * scale;
        float left = Math.round((surfaceWidth - layoutWidth) * 0.5f);
        float top = Math.round((surfaceHeight - layoutHeight) * 0.5f);

        int[] location = new int[2];
        bigPreview.getLocationOnScreen(location);
        // dx and dy give how far the view's top-left corner on screen must move to reach the
        // centred position.
        float dx = left - location[0];
        float dy = top - location[1];

        // Passing the origin as fromPoint means the pivot becomes delta/(1-scale).
        offsets = computeScaleOffset(new float[] {0,0},  new float[]{dx, dy}, scale);
    }

    private void animateBack() {
        touchMask.setVisibility(View.GONE);
        bigPreview.setVisibility(View.INVISIBLE);
        if (offsets == null) {
            computeLayout();
        }
        // Mirrors the opening animation, from scale back to 1 around the same pivot.
        ScaleAnimation anim = new ScaleAnimation(scale, 1.0f, scale, 1.0f,
                offsets[0], offsets[1]);
        anim.setDuration(300);
        bigPreview.setAnimation(anim);
        anim.start();
    }

    // Pivot point for which scaling by the given factor moves fromPoint onto toPoint.
    private static float[] computeScaleOffset(float[] fromPoint, float[] toPoint,
                                              float scale) {
        // Scaling by s about pivot p maps x to p + s(x - p), so mapping from onto to needs p = (to
        // - s*from)/(1 - s). With from 0, dy 600 and s 1.8, p is -750. When s is 1 the offsets
        // stay 0 and the division is skipped.
        float[] offsets = new float[2];
        float x = toPoint[0] - (fromPoint[0] * scale);
        float y = toPoint[1] - (fromPoint[1] * scale);
        if (scale != 1.0f) {
            offsets[0] = x / (1.0f - scale);
            offsets[1] = y / (1.0f - scale);
        }
        return offsets;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back collapses an open preview first; otherwise it goes home. Both cases consume the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK && bigPreview.getVisibility() == View.VISIBLE) {
            animateBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showApplyAd(){
        if (adEnabled) {
        AdController.getInstance(this).showAd("apply_ad_show");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener that onCreate registered under the same ad key.
        AdController.getInstance(this).clearListener("apply_ad_show");
        if(nativeAd!=null){nativeAd.destroy();}
    }
}
