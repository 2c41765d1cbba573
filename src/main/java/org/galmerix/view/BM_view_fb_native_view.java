/*
 * A RelativeLayout that inflates a native-ad card and keeps references to its parts (name, icon,
 * description, image, button, label and a Facebook ads MediaView). It also implements the
 * NativeAdManager contract that the rotating container drives. show, hide and getIsShow all work
 * through this view's visibility. Managers are chained with setNextButtonAdManager, and the
 * container follows that link to advance. One static AdCache is shared by every instance and is
 * created lazily, either by the first inflation or by getAdCache.
 */
package org.galmerix.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;

import org.galmerix.lib.util.LogUtil;
import org.galmerix.libnativemanager.NativeAdLoadSuccessListener;
import org.galmerix.libnativemanager.NativeAdManager;
import org.galmerix.libnativemanager.R;
import org.galmerix.libnativemanager.cache.AdCache;
import org.galmerix.libnativemanager.cache.AdEntry;


public class BM_view_fb_native_view extends RelativeLayout implements NativeAdManager {

    /**
     * Because this field is static, all instances share one cache. getADCache can return null
     * until a constructor or getAdCache has created it.
     */
    static AdCache adCache;
    private MediaView mediaView;
    private NativeAdLoadSuccessListener nativeAdLoadSuccessListener;
    private NativeAdLoadSuccessListener nativeAdLoadSuccessListener1;
    private View labelView;
    private ImageView imageView;
    private ImageView iconView;
    private View mediaViewLayout;
    private TextView nameView;
    private TextView descView;
    private TextView btnView;
    private RelativeLayout bigAdLayout;

    boolean isCanReload = true;

    Handler handler = new Handler();

    /**
     * Field initializers run before constructor bodies, so inflateLayout sees HOME here and
     * inflates the home card layout.
     */
    private int adType = NativeAdManager.AdLayoutType.HOME;

    private Context context;
    private boolean isSuccess = false;

    private boolean canAllViewClick = false;
    private String placementId = "";
    NativeAdManager nextAdManager;


    AdEntry adLoader = null;

    public BM_view_fb_native_view(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    public BM_view_fb_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    public BM_view_fb_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateLayout();
    }

    /**
     * Picks a layout resource for the ad type, with unknown types falling back to the home layout,
     * attaches it to this view, and then looks up the card's child views in order. A failure, such
     * as a missing id or a ClassCastException from a view of another type, is logged and leaves
     * every later field null.
     */
    private void inflateLayout() {
        try {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (adType == NativeAdManager.AdLayoutType.HOME) {
                li.inflate(R.layout.bm_view_home_common_native, this, true);
            } else if (adType == NativeAdManager.AdLayoutType.SHARE) {
                li.inflate(R.layout.bm_view_share_common_native, this, true);
            } else if (adType == NativeAdManager.AdLayoutType.SAVE) {
                li.inflate(R.layout.bm_view_save_common_native, this, true);
            } else if (adType == NativeAdManager.AdLayoutType.BACK) {
                li.inflate(R.layout.bm_view_back_common_native, this, true);
            } else if (adType == NativeAdManager.AdLayoutType.BANNER) {
                li.inflate(R.layout.bm_view_banner_common_native, this, true);
            } else if (adType == NativeAdManager.AdLayoutType.CHARGE) {
                li.inflate(R.layout.bm_view_charge_common_native, this, true);
            } else if (adType == NativeAdManager.AdLayoutType.EXIT) {
                li.inflate(R.layout.bm_view_exit_common_native, this, true);
            } else {
                li.inflate(R.layout.bm_view_home_common_native, this, true);
            }

            bigAdLayout = (RelativeLayout) this.findViewById(R.id.big_ad);
            // The empty listener still makes the big ad area clickable, so touches on it are
            // consumed here instead of reaching the views behind it.
            bigAdLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                }
            });

            nameView = (TextView) this.findViewById(R.id.card_name);
            iconView = (ImageView) this.findViewById(R.id.card_icon);

            descView = (TextView) this.findViewById(R.id.card__des);
            imageView = (ImageView) this.findViewById(R.id.card_image);
            btnView = (TextView) this.findViewById(R.id.card_btn);
            labelView = (ImageView) this.findViewById(R.id.card_label);
            mediaView = (MediaView) this.findViewById(R.id.fb_ad);
            mediaViewLayout = this.findViewById(R.id.ly_mediaview);
        } catch (Exception  e) {
            LogUtil.error("FaceBookAdActivity", e.toString());
        } catch (Throwable t) {
            LogUtil.error("FaceBookAdActivity", t.toString());
        }

        // Runs even when inflation failed, so the shared cache exists once any instance has been
        // constructed.
        if (adCache == null) {
            adCache = new AdCache();
        }
    }


    public void setPLACEMENT_ID(String placementId) {
        this.placementId = placementId;
    }


    @Override
    public final void show() {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hide() {
        // INVISIBLE keeps the card's space in the parent layout while it is hidden.
        this.setVisibility(View.INVISIBLE);
    }

    @Override
    public String getClassName() {
        // The container's isAdEnabled matches this exact string to use facebookRate. Any other
        // value would make this view never count as enabled.
        return "view_fb_native_view";
    }

    @Override
    public boolean getIsSuccess() {
        return isSuccess;
    }

    /**
     * The container follows this link to move its current ad forward, both when rotating and when
     * skipping managers that are disabled or not loaded.
     */
    public void setNextButtonAdManager(NativeAdManager manager) {
        nextAdManager = manager;
    }

    @Override
    public NativeAdManager getNextButtonAdManager() {
        return nextAdManager;
    }

    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener listener) {
        nativeAdLoadSuccessListener = listener;
    }

    public void setNativeAdLoadSuccessListener1(NativeAdLoadSuccessListener listener) {
        nativeAdLoadSuccessListener1 = listener;
    }

    @Override
    public boolean getIsShow() {
        // Only VISIBLE counts as showing, so both INVISIBLE from hide and GONE read as not
        // showing.
        return getVisibility() == (View.VISIBLE);
    }

    private boolean bigImageLightShow = false;

    @Override
    public void setBigImageLightShow(boolean bigImageLightShow) {
        // The container pushes its own flag to each of its managers. Here the value is only stored
        // and read back by getBigImageLightShow.
        this.bigImageLightShow = bigImageLightShow;
    }

    public boolean getBigImageLightShow() {
        return bigImageLightShow;
    }


    //get 公用按钮
    public TextView getBtnView() {
        return btnView;
    }

    //是否让整个组件可点击
    public void setIsCanAllViewClick(boolean isClick) {
        canAllViewClick = isClick;
    }

    public static AdCache getADCache() {
        return adCache;
    }

    //是否允许重新加载
    public void setIsCanReload(boolean isCan) {
        isCanReload = isCan;
    }


    /**
     * Unlike getADCache, this creates the shared cache when it is absent, so it never returns
     * null.
     */
    public static AdCache getAdCache() {
        if (adCache == null) {
            adCache = new AdCache();
        }
        return adCache;
    }


}
