/*
 * Launch screen that initializes the mobile ads SDK, underlines a privacy-policy link and shows a
 * toast when no network is connected. Unless App.purchased is set, it either shows an interstitial
 * already loaded in the shared SplashAdManager, or starts a load with a timeout. AdLoadCallback
 * and AdTimeoutTask both receive this activity and MainActivity as the next screen. onResume calls
 * launchAndFinish once the manager's adShown flag is set (a purchase forces it) and fills in the
 * version label.
 */
package kada.negativeimage.InvertImage.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import kada.negativeimage.InvertImage.App;
import kada.negativeimage.InvertImage.MainActivity;
import kada.negativeimage.InvertImage.PrivacyPolicyActivity;
import kada.negativeimage.InvertImage.R;
import kada.negativeimage.InvertImage.ad.AdConfig;
import kada.negativeimage.InvertImage.ad.AdLoadCallback;
import kada.negativeimage.InvertImage.ad.AdTimeoutTask;
import kada.negativeimage.InvertImage.ad.SplashAdManager;

import org.galmerix.lib.activity.BMFragmentActivityTemplate;

public class SplashActivity extends BMFragmentActivityTemplate {
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw beyond the window's normal bounds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.cs_launch_main_activity);
        // Initialization failures are swallowed, so the splash screen still appears.
        try {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        } catch (Exception e) {
        }
        TextView policyLink = (TextView) findViewById(R.id.hint_privacy_link_id);
        // Paint.setFlags replaces all paint flags with the underline flag alone.
        policyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        policyLink.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, PrivacyPolicyActivity.class));
            }
        });

        // Counts as online only when an active network exists and reports both isConnected and the
        // CONNECTED state.
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean isNetOn = false;
        if (mgr != null) {
            NetworkInfo activeNetInfo = mgr.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                isNetOn = true;
            }
        }
        // The toast shows when there is no active network, when a mobile network is unavailable,
        // or when any non-mobile network is not connected. An available but unconnected mobile
        // network shows nothing. Execution continues either way.
        if (!isNetOn) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null) {
                Toast.makeText(this, "network error", Toast.LENGTH_SHORT).show();
            } else {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (!info.isAvailable()) {
                        Toast.makeText(this, "network error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "network error", Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (!App.purchased) {
            SplashAdManager adManager = SplashAdManager.Holder.getInstance();
            adManager.activity = this;
            // The manager is a shared singleton, so the activity reference is replaced and its
            // state reset before it is read.
            adManager.resetState();

            // A preloaded ad is shown at once unless the manager has timed out. Queued handler
            // tasks are removed and no timeout is posted.
            if (adManager.interstitialAd.isLoaded() && !adManager.timedOut) {
                adManager.interstitialAd.show();
                adManager.handler.removeCallbacksAndMessages(null);
                return; //显示广告，不需要启动定时器，等onAdFail或广告关闭
            } else {
                // The load start time is passed to AdLoadCallback together with this activity and
                // MainActivity.
                long loadAdStartTime = System.currentTimeMillis();
                adManager.interstitialAd.setAdListener(new AdLoadCallback(adManager, loadAdStartTime, this, MainActivity.class));
                adManager.interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            // The timeout in milliseconds comes from the remote key splash_timelong. An empty
            // value keeps 30000, "5000" gives five seconds, and "abc" makes the parse throw, so
            // 30000 stays.
            String splashTimeText = AdConfig.getRemoteString("splash_timelong");
            long grantedTime = 30 * 1000;
            try {
                if (!TextUtils.isEmpty(splashTimeText)) {
                    grantedTime = Long.parseLong(splashTimeText);
                }
            } catch (Exception ignored) {
            }
            // Posted on the manager's handler, so removeCallbacksAndMessages on that handler
            // cancels this timeout.
            adManager.handler.postDelayed(new AdTimeoutTask(adManager, this, MainActivity.class), grantedTime);
        }
    }

    @Override public void onResume() {
        super.onResume();
        SplashAdManager adManager = SplashAdManager.Holder.getInstance();
        // Purchased users skip ads, because forcing adShown sends them straight to MainActivity.
        if (App.purchased) {
            adManager.adShown = true;
        }
        if (adManager.adShown) {
            adManager.launchAndFinish(this, MainActivity.class);
        }

        // The label reads " V" followed by versionName; a NameNotFoundException is only logged.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String versionName = info.versionName;
            TextView versionText = (TextView) findViewById(R.id.tv_version);
            versionText.setText(" V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
