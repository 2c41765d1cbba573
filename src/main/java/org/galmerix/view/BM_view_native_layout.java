/*
 * Hosts a list of native-ad views (NativeAdManager) in one inflated frame and rotates which one is
 * visible on a timer. On construction it loads a placement rate config from preferences, or else
 * from a file on external storage, and draws randomRate from 0 to 99. A manager counts as enabled
 * when randomRate is at most its network's rate. loopRunnable waits until an enabled manager has
 * loaded, hides all managers, shows the current one and advances along the getNextButtonAdManager
 * links. loopDelay, the only place that posts loopRunnable, chooses the next interval, or pins the
 * Facebook view instead of posting when looping is off.
 */
package org.galmerix.view;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.galmerix.lib.file.AdFileReader;
import org.galmerix.lib.util.LogUtil;
import org.galmerix.lib.preference.PreferencesUtil;
import org.galmerix.libnativemanager.NativeAdManager;
import org.galmerix.libnativemanager.R;
import org.galmerix.libnativemanager.rate.AdRateInfo;

public class BM_view_native_layout extends RelativeLayout {

    private FrameLayout nativeLayout;

    /**
     * Kept apart from adManagers because both the first pick of currentAdManager and the choice of
     * interval favor it.
     */
    BM_view_fb_native_view fbAdView;

    private Context context;

    public interface AdManagerLayoutInterface {
    }

    AdManagerLayoutInterface layoutInterface;

    /**
     * getVisiableInterface casts each entry to View, so every entry must also be a View.
     */
    List<NativeAdManager> adManagers = new ArrayList<NativeAdManager>();

    /**
     * Holds the manager the next run will show. It is null until the first run picks one, and
     * after that it follows the getNextButtonAdManager links.
     */
    NativeAdManager currentAdManager;
    private boolean stopped = false;

    String tag = "view_native_layout";

    Handler handler = new Handler();

    /**
     * loopDelay() overwrites this before every post, so the 10000 default is never the interval
     * actually used.
     */
    int loopDelay = 10000;//广告切换刷新间隔

    boolean looping = false;

    /**
     * Counts reposts made while no ad is showing, and is reset by each loadRateConfig.
     */
    int retryCount = 0;

    Runnable loopRunnable = new Runnable() {


        @Override
        public void run() {
            if (adManagers == null) {
                return;
            }

            try {
                int size = adManagers.size();

                if (size > 0) {
                    // The first pick is the Facebook view when it is enabled for this draw,
                    // otherwise the first list entry. Example: with facebookRate 30, randomRate 12
                    // picks fbAdView and randomRate 45 picks adManagers.get(0).
                    if (currentAdManager == null) {

                        if (fbAdView != null && randomRate <= adRateItem.facebookRate) {
                            //只显示自己的facebook广告占比
                            currentAdManager = fbAdView;
                        } else {
                            currentAdManager = adManagers.get(0);
                        }
                    }

                    //所有的是否都返回了，然后再判断是否显示

                    boolean isFinish = false;
                    // isFinish turns true once any enabled manager reports a loaded ad. Until then
                    // nothing is hidden or shown, and currentAdManager stays as it is.
                    for (int i = 0; i < adManagers.size(); i++) {
                        //只检测及循环加载现在可见的广告
                        if (isAdEnabled(adManagers.get(i))) {
                            if (adManagers.get(i).getIsSuccess())
                                isFinish = true;

                        }
                    }

                    if (isFinish) {


                        // This needs the link chain from currentAdManager to reach an enabled,
                        // loaded manager. A null link throws, and the catch below logs it.
                        while (!isAdEnabled(currentAdManager) || !currentAdManager.getIsSuccess()) {
                            currentAdManager = currentAdManager.getNextButtonAdManager();
                        }


                        //循环更换显示的广告
                        for (int i = 0; i < adManagers.size(); i++) {

                            // Hiding every manager first leaves at most the current one visible
                            // after the show below.
                            adManagers.get(i).hide();
                        }

                        //显示隐藏当前的
                        if (isAdEnabled(currentAdManager) && currentAdManager.getIsSuccess())
                            currentAdManager.show();

                        //下一个
                        currentAdManager = currentAdManager.getNextButtonAdManager();
                    }
                }

                // anyShowing was computed by the previous loopDelay call. The runnable reposts
                // itself while looping, or while nothing was showing then.
                if (!anyShowing || isLoop) {

                    //轮询显示
                    if (!stopped) {

                        if (!anyShowing) {
                            // Values 0 through 99 pass, so there are at most 100 reposts per rate
                            // config load while nothing shows. loadRateConfig resets the counter.
                            if (retryCount++ < 100) {

                                loopDelay();
                            }
                        } else {
                            // This path is reached while looping with an ad showing, and it has no
                            // retry cap.
                            loopDelay();
                        }
                    }
                }
            } catch (Exception e) {
                // A throw anywhere above ends this run before any repost, so the rotation stops
                // until loopDelay is called again.
                LogUtil.error(tag, e.toString());
            } catch (Throwable e) {
                LogUtil.error(tag, e.toString());
            }


        }
    };

    //是否一直循环显示
    boolean isLoop = true;


    public void setNatvieAdManagerlayoutInterface(AdManagerLayoutInterface layout) {
        layoutInterface = layout;
    }


    /**
     * Intervals in milliseconds for Handler.postDelayed. The Facebook interval applies when that
     * view has loaded or is next, and the native one otherwise.
     */
    int nativeLoopDelay = 10000;
    int fbLoopDelay = 15000;


    public BM_view_native_layout(Context context) {
        super(context);
        this.context = context;
        setupView();
    }

    public BM_view_native_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupView();
    }

    public BM_view_native_layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupView();
    }

    /**
     * Inflates the container, clears the manager list and resets the loop flags, then loads the
     * rate config. Rates are always chosen for the HOME placement here.
     */
    private void setupView() {

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        li.inflate(R.layout.bm_view_home_native_layout, this, true);

        nativeLayout = (FrameLayout) this.findViewById(R.id.native_layout);
        adManagers.clear();

        isLoop = true;
        stopped = false;
        try {

            //加载广告占比配置
            loadRateConfig(NativeAdManager.AdLayoutType.HOME);


        } catch (Exception e) {
            LogUtil.error(tag, e.toString());
        } catch (Throwable e) {
            LogUtil.error(tag, e.toString());
        }
    }


    /**
     * Maps the manager's getClassName string to one rate field and returns true when randomRate is
     * at most that rate. Null managers, null names and unknown names are disabled. Example:
     * dapRate 50 enables the dap view for draws 0 through 50, which is 51 of the 100 possible
     * draws. A rate of 0 still passes when the draw is 0, and a rate of 99 or more always passes.
     */
    public final boolean isAdEnabled(NativeAdManager manager) {
        boolean ret = false;
        if (manager != null && manager.getClassName() != null) {
            if (manager.getClassName().equals("view_fb_native_view")) {
                if (randomRate <= adRateItem.facebookRate)
                    ret = true;
            } else if (manager.getClassName().equals("view_dap_native_view")) {
                if (randomRate <= adRateItem.dapRate)
                    ret = true;
            } else if (manager.getClassName().equals("view_kika_native_view")) {
                if (randomRate <= adRateItem.kikaRate)
                    ret = true;
            } else if (manager.getClassName().equals("view_batmobi_native_view")) {
                if (randomRate <= adRateItem.batmobRate)
                    ret = true;
            } else if (manager.getClassName().equals("view_pingstart_native_view")) {
                if (randomRate <= adRateItem.soloRate)
                    ret = true;
            } else if (manager.getClassName().equals("view_altamob_native_view")) {
                if (randomRate <= adRateItem.altmobRate)
                    ret = true;
            } else if (manager.getClassName().equals("view_mobjoy_native_view")) {
                if (randomRate <= adRateItem.mobjoyRate)
                    ret = true;
            } else if (manager.getClassName().equals("view_pubnative_native_view")) {
                if (randomRate <= adRateItem.pubnativeRate) {
                    ret = true;
                }
            } else if (manager.getClassName().equals("view_mobvista_native_view")) {
                if (randomRate <= adRateItem.mobvistaRate) {
                    ret = true;
                }
            } else if (manager.getClassName().equals("view_yeahmobi_native_view")) {
                if (randomRate <= adRateItem.yeahmobRate) {
                    ret = true;
                }

            } else if (manager.getClassName().equals("view_mobpower_native_view")) {
                if (randomRate <= adRateItem.mobPowerRate) {
                    ret = true;
                }

            } else if (manager.getClassName().equals("view_self_native_view")) {
                if (randomRate <= adRateItem.selfAdRate) {
                    ret = true;
                }

            }
        }
        return ret;
    }


    //设置轮询间隔

    public void setNatvieLoopDelayed(int delayed) {

        // Takes effect at the next loopDelay call, not on a run that is already posted.
        nativeLoopDelay = delayed;

    }


    //fb
    public void setFbLoopDelayed(int delayed) {


        fbLoopDelay = delayed;

    }


    //循环
    private void loopDelay() {

        try {
            // By this point loopRunnable has already advanced currentAdManager, so equality with
            // fbAdView means the Facebook view is shown next.
            if (fbAdView != null && (fbAdView.getIsSuccess() || currentAdManager == fbAdView)) {
                loopDelay = fbLoopDelay;
            } else {
                loopDelay = nativeLoopDelay;
            }

            // anyShowing is rebuilt here, and the next loopRunnable run reads it to decide whether
            // to repost.
            anyShowing = false;
            for (int i = 0; i < adManagers.size(); i++) {
                if (isAdEnabled(adManagers.get(i)) && adManagers.get(i).getIsShow()) {
                    anyShowing = true;
                }
            }

            //没有可见的广告时快速重试
            if (!anyShowing) {
                // Example: with nothing visible each repost waits 500 ms, so the 100-retry budget
                // spans about 50 seconds.
                loopDelay = 500;
            }

            //不循环时，facebook加载成功后优先固定显示
            if (!isLoop && fbAdView != null && fbAdView.getIsSuccess()) {
                for (int i = 0; i < adManagers.size(); i++) {
                    if (adManagers.get(i) == null) {
                        adManagers.remove(i);
                    }
                }

                if (adManagers.size() > 0) {
                    if (currentAdManager == null) {
                        if (fbAdView != null) {
                            currentAdManager = fbAdView;
                        } else {
                            currentAdManager = adManagers.get(0);
                        }
                    }

                    boolean isFinish = false;
                    for (int i = 0; i < adManagers.size(); i++) {
                        if (adManagers.get(i) != null && adManagers.get(i).getIsSuccess()) {
                            isFinish = true;
                        }
                    }

                    // Pinning waits until some list entry reports a loaded ad. If none has, the
                    // method returns without showing anything or reposting.
                    if (isFinish) {
                        // With the Facebook view loaded, this hides every manager, shows that view
                        // and returns without posting, so it stays pinned.
                        if (fbAdView != null && fbAdView.getIsSuccess()) {
                            currentAdManager = fbAdView;
                            for (int i = 0; i < adManagers.size(); i++) {
                                adManagers.get(i).hide();
                            }
                            currentAdManager.show();
                            currentAdManager = fbAdView;
                            return;
                        }

                        while (!currentAdManager.getIsSuccess()) {
                            currentAdManager = currentAdManager.getNextButtonAdManager();
                        }
                        for (int i = 0; i < adManagers.size(); i++) {
                            adManagers.get(i).hide();
                        }
                        currentAdManager.show();
                        currentAdManager = fbAdView;
                    }
                }
                return;
            }

            looping = true;
            // The Handler was created on the thread that constructed this view, so loopRunnable
            // runs on that thread's looper.
            handler.postDelayed(loopRunnable, loopDelay);
        } catch (Exception e) {
            LogUtil.error(tag, e.toString());
        } catch (Throwable e) {
            LogUtil.error(tag, e.toString());
        }

    }

    /**
     * When false, loopRunnable reposts only while nothing is showing. Once the Facebook view has
     * loaded, loopDelay pins it instead of posting.
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;

    }

    //设置是否显示图片高亮区域
    private boolean bigImageLightShow = false;

    /**
     * Stores the flag and forwards it to each manager currently in the list.
     */
    public void setBigImageLightShow(boolean bigImageLightShow) {
        this.bigImageLightShow = bigImageLightShow;

        if (adManagers != null && adManagers.size() > 0) {
            for (int i = 0; i < adManagers.size(); i++) {
                adManagers.get(i).setBigImageLightShow(bigImageLightShow);
            }
        }
    }

    boolean anyShowing = false;

    //广告占比配置
    AdRateInfo adRateItem = new AdRateInfo();
    /**
     * One draw is shared by all isAdEnabled checks until the next load. As a result, a network
     * with a higher rate is enabled whenever one with a lower rate is.
     */
    int randomRate = 0;

    //加载配置
    private void loadRateConfig(int adType) {

        // Cached JSON from preferences wins. The external-storage file is read only when the
        // preference value is null.
        String json = PreferencesUtil.get(getContext(), "ad_rate_info", "rate_info_json");

        // Resets the retry budget that loopRunnable uses, once for each config load.
        retryCount = 0;

        if (json == null) {
            try {

                //如果缓存中没有，就去外部SD找
                File sd_appdir = new File(Environment.getExternalStorageDirectory().getPath() + "/."
                        + context.getPackageName() + "/" + "rate_info_json");
                // The directory created is .<package>/rate_info_json under external storage, and
                // the file read lies inside it. Example: package a.b gives
                // <external>/.a.b/rate_info_json/rate_info_json.
                if (!sd_appdir.exists()) {
                    sd_appdir.mkdirs();
                }
                String app_path = sd_appdir.getPath() + "/" + "rate_info_json";
                // A read failure is logged and leaves json null, which the parse step treats as no
                // config.
                json = new AdFileReader(context).readFile(app_path);
            } catch (Exception e) {
                LogUtil.error(tag, e.toString());
            } catch (Throwable e) {
                LogUtil.error(tag, e.toString());
            }
        }

        //解析json
        try {
            Random rand = new Random();
            // The draw happens before the config checks, so a new value is taken even when no
            // config is found and the default AdRateInfo rates stay.
            randomRate = rand.nextInt(100);


            // Strings shorter than 5 characters count as no config and keep the current
            // adRateItem.
            if (json != null && json.length() >= 5) {
                JSONObject jsonobj = new JSONObject(json);

                List<AdRateInfo> listInfo = AdRateInfo.fromJson(jsonobj);

                if (listInfo != null && listInfo.size() > 0) {
                    // The first entry is the fallback, and the loop replaces it with the last
                    // entry whose adFlag matches the placement. Example: for HOME with entries
                    // [sharePage, homeTop, homeTop], the third wins. With no homeTop entry, the
                    // first entry is kept.
                    adRateItem = listInfo.get(0);

                    for (AdRateInfo item : listInfo) {

                        // BANNER and CHARGE both use the mainPage entry, and SAVE shares the
                        // sharePage entry with SHARE.
                        if (adType == NativeAdManager.AdLayoutType.HOME && item.adFlag == AdRateInfo.AdFlag.homeTop) {
                            adRateItem = item;
                        } else if (adType == NativeAdManager.AdLayoutType.EXIT && item.adFlag == AdRateInfo.AdFlag.exitApp) {
                            adRateItem = item;
                        } else if (adType == NativeAdManager.AdLayoutType.SHARE && item.adFlag == AdRateInfo.AdFlag.sharePage) {
                            adRateItem = item;
                        } else if (adType == NativeAdManager.AdLayoutType.BANNER && item.adFlag == AdRateInfo.AdFlag.mainPage) {
                            adRateItem = item;
                        } else if (adType == NativeAdManager.AdLayoutType.CHARGE && item.adFlag == AdRateInfo.AdFlag.mainPage) {
                            adRateItem = item;
                        } else if (adType == NativeAdManager.AdLayoutType.SAVE && item.adFlag == AdRateInfo.AdFlag.sharePage) {
                            adRateItem = item;
                        }

                    }


                    LogUtil.info("view_native_layout", "getYeahmobRate2:" + adRateItem.yeahmobRate);
                }
            }
        } catch (JSONException e) {
            // A parse failure leaves adRateItem unchanged, while randomRate keeps its new draw.
            LogUtil.error(tag, e.toString());
        } catch (Exception e) {
            LogUtil.error(tag, e.toString());
        } catch (Throwable e) {
            LogUtil.error(tag, e.toString());
        }

    }

    public AdRateInfo getAdRateItem() {
        return adRateItem;
    }


    public NativeAdManager getCurrentNatvieManagerInterface() {

        return currentAdManager;
    }


    //获取可见的view
    public NativeAdManager getVisiableInterface() {

        NativeAdManager manager = null;
        // Returns the first VISIBLE manager in list order, or null if none is visible. A manager
        // that is not a View throws ClassCastException here.
        for (NativeAdManager item : adManagers) {
            if (((View) item).getVisibility() == View.VISIBLE) {
                manager = item;
                break;
            }
        }

        return manager;
    }
}
