/*
 * Full-window overlay that replaces a caller's view with a loading animation while the trigger
 * interstitial loads. Construction inflates the layout, hides the overlay and rolls the remote
 * percentage stored under adName to decide the view's visibility. It then attaches itself to the
 * activity's decor view. A click on the view saves a preference flag, hides the view, shows the
 * overlay with focus and loads "trigger_ad_show" through AdController. The AdTriggerListener it
 * passes restores the view afterwards.
 */
package kada.negativeimage.InvertImage.ad;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kada.negativeimage.InvertImage.R;

import org.galmerix.lib.preference.PreferencesUtil;

public class AdTriggerView extends FrameLayout {
    private String adName;
    /**
     * Package-private so AdTriggerListener can restore the view and reach the context.
     */
    View            view;
    Context         context;
    private boolean shouldShow;

    public AdTriggerView(@NonNull Context context, String adName, View view) {
        super(context);
        this.context = context;
        this.adName = adName;
        this.view = view;
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.ad_trigger_view, this, true);
        this.setVisibility(GONE);
        String name = AdTriggerView.this.adName;
        String shouldAd = AdConfig.getRemoteString(name);
        Log.i("FirebaseUtil", "Name:" + name + " shouldShowAD:" + shouldAd);
        // set visiable by config
        shouldShow = AdConfig.shouldShowByPercent(shouldAd);

        // Once a click has saved "click", later constructions set neither the view's visibility
        // nor its click listener.
        String showTigget = PreferencesUtil.get(getContext(), "showTigget", "showTigget");
        if (this.view != null && TextUtils.isEmpty(showTigget)) {
            if (shouldShow) {
                this.view.setVisibility(VISIBLE);
            } else {
                this.view.setVisibility(GONE);
            }
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    PreferencesUtil.save(getContext(), "showTigget", "showTigget", "click");
                    if (AdTriggerView.this.view != null) {
                        AdTriggerView.this.view.setVisibility(GONE);
                    }
                    AdTriggerView.this.setVisibility(VISIBLE);
                    // Focus in touch mode lets onKeyDown receive the back key, which is swallowed
                    // while the ad loads.
                    AdTriggerView.this.setFocusableInTouchMode(true);
                    AdTriggerView.this.requestFocusFromTouch();

                    AdController.getInstance(AdTriggerView.this.context)
                        .loadAd("trigger_ad_show", new AdTriggerListener(AdTriggerView.this));
                }
            });
        }
        try {
            // Glide loads the drawable into the gift image; any exception is ignored.
            Glide.with(context).load(Integer.valueOf(R.drawable.ad_loading)).into((ImageView) findViewById(R.id.image_gift_anim));
        } catch (Exception e) {
        }
        // The overlay is added only when the context is an Activity; otherwise this code never
        // attaches it.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View decorView = activity.getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
                ((ViewGroup) decorView).addView(this);
            }
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
