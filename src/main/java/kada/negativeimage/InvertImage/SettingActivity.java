/*
 * A settings screen that routes the rate, feedback, share, privacy policy and back rows through
 * one onClick switch, plus three promo tiles with their own listeners. Each promo tile asks
 * AppLauncher whether its target package is installed. If it is, the tile opens that app at a
 * named entry activity; if not, it opens the package's store page; any exception along the way is
 * swallowed. The rate row builds a single RateDialog on first use and reuses it on later taps.
 * onResume writes the installed versionName, prefixed with "V", into the version label each time
 * the screen comes to the front.
 */
package kada.negativeimage.InvertImage;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rate.main.RateTracker;
import com.rate.main.viewscode.RateDialog;

import kada.negativeimage.InvertImage.ad.AppLauncher;

import org.galmerix.lib.activity.BMFragmentActivityTemplate;
import org.galmerix.lib.preference.PreferencesUtil;
import org.galmerix.lib.share.ShareUtil;

public class SettingActivity extends BMFragmentActivityTemplate implements View.OnClickListener {
    /**
     * Created on the first rate tap and kept for the life of the activity, so its listener is
     * attached only once.
     */
    RateDialog rateDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView below, because the platform rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_setting);
        findViewById(R.id.ly_rate).setOnClickListener(this);
        findViewById(R.id.ly_feedback).setOnClickListener(this);
        findViewById(R.id.ly_share).setOnClickListener(this);
        findViewById(R.id.ly_follow).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.ly_Privacy_Policy).setOnClickListener(this);
        findViewById(R.id.fl_moreapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.fl_squareblur).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure from the install check or the launch is caught and dropped, so the
                // tap has no visible effect instead of crashing the screen.
                try {
                    String packageName = "com.square.blur.video.photo.collage";
                    String className = "com.musicvideo.photoeditor.blursquare.activity.StartPageActivity";
                    if (!AppLauncher.isAppInstalled(SettingActivity.this,
                            packageName)) {
                        AppLauncher.openMarket(SettingActivity.this, packageName);
                    } else {
                        AppLauncher.openApp(SettingActivity.this, packageName,
                                className);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Same install-or-store flow as the tile above, with a different package and entry
        // activity.
        findViewById(R.id.fl_collage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String packageName = "com.collage.maker.photo.editor.photogrid.stickers";
                    String className = "editor.photo.grid.layout.maker.collage.collagemk.start.SplashActivity";
                    if (!AppLauncher.isAppInstalled(SettingActivity.this,
                            packageName)) {
                        AppLauncher.openMarket(SettingActivity.this, packageName);
                    } else {
                        AppLauncher.openApp(SettingActivity.this, packageName,
                                className);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Same install-or-store flow again, for a third package and its entry activity.
        findViewById(R.id.fl_callflash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String packageName = "com.color.phone.callflash.callerscreen.ledlight";
                    String className = "com.mainapp.callflashlight.activity.SplashActivity";
                    if (!AppLauncher.isAppInstalled(SettingActivity.this,
                            packageName)) {
                        AppLauncher.openMarket(SettingActivity.this, packageName);
                    } else {
                        AppLauncher.openApp(SettingActivity.this, packageName,
                                className);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Only views registered with this listener in
        // onCreate reach this switch.
        switch (v.getId()) {
            case R.id.ly_rate:
                if (rateDialog == null) {
                    rateDialog = new RateDialog();
                    rateDialog.listener = new RateDialog.OnRateListener() {
                        @Override
                        public void onFeedback() {
                            // dismiss is skipped while the activity is finishing, which avoids a
                            // fragment transaction on a closing activity. The preference below is
                            // saved either way.
                            if (!isFinishing()) {
                                rateDialog.dismiss();
                            }
                            // Feedback and rate both store "isfeedback" = "true" in the
                            // "rate_dialog" preferences. Close stores nothing.
                            PreferencesUtil.save(SettingActivity.this, "rate_dialog",
                                    "isfeedback", "true");

                            try {
                                // If the feedback launch fails, the error is only printed and the
                                // dialog is already gone.
                                new FeedbackHelper(SettingActivity.this).sendFeedback();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onRate() {
                            if (!isFinishing()) {
                                rateDialog.dismiss();
                            }
                            PreferencesUtil.save(SettingActivity.this, "rate_dialog",
                                    "isfeedback", "true");
                            // Records the rating through RateTracker, then opens the store page for
                            // this app's own package.
                            RateTracker.markRated(getApplicationContext());
                            FeedbackHelper.openAppPage(SettingActivity.this, SettingActivity.this.getPackageName(), "");
                        }

                        @Override
                        public void onClose() {
                            // Closing only dismisses the dialog and writes no preference, unlike
                            // feedback and rate.
                            if (!isFinishing()) {
                                rateDialog.dismiss();
                            }
                        }

                    };
                }
                // Flushes pending fragment transactions so that isAdded reflects a show from an
                // earlier quick tap. Without this, two fast taps could add the dialog twice.
                getSupportFragmentManager().executePendingTransactions();
                // rateDialog is always set by this point, so the real guards are not showing it
                // while it is already added and not showing it while the activity is finishing.
                if (rateDialog != null && !rateDialog.isAdded() && !isFinishing()) {
                    rateDialog.show(getSupportFragmentManager(),
                            RateDialog.class.getName());
                }

                break;
            case R.id.ly_feedback:
                try {
                    // This runs the same feedback call as the dialog's onFeedback, but stores no
                    // preference.
                    new FeedbackHelper(this).sendFeedback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ly_share:
                // Uses the app name as the subject and a text that ends with a store link built
                // from this app's own package name.
                ShareUtil.shareText(this, getString(R.string.app_name),
                        getString(R.string.app_name)
                                + " - Negative image gives you hours of fun and joy, get it from Google play："
                                + " https://play.google.com/store/apps/details?id="
                                + getPackageName());
                break;
            case R.id.ly_follow:
                break;
            case R.id.btn_back:
                // The back button only finishes the activity and returns no result.
                finish();
                break;
            case R.id.ly_Privacy_Policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads this app's own package info. NameNotFoundException must be caught; here it is only
        // printed, and the label is left unchanged. For example, a versionName of 2.1 is shown as
        // "V2.1".
        try {
            PackageManager pm = getPackageManager();

            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            TextView versionText = (TextView) findViewById(R.id.text_versionname);
            versionText.setText("V" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
