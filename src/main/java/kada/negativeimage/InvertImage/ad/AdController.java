/*
 * Singleton front for ads addressed by location name. Each call passes through to
 * AdManager.getInstance(context). loadAd wraps the caller's listener in a ListenerDelegate, which
 * forwards each callback only when the wrapped listener is non-null.
 */
package kada.negativeimage.InvertImage.ad;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdController {
    /**
     * Source-retention marker for location-name String parameters; it is discarded at compile
     * time.
     */
    @Retention(RetentionPolicy.SOURCE) @interface AD_LOCATION {
    }

    /**
     * Also obtains the AdManager instance, so it exists before the first load.
     */
    private AdController(Context context) {
        this.context = context;
        AdManager.getInstance(context);
    }

    private static AdController instance = null;

    /**
     * Double-checked creation; the first caller's context is kept and later contexts are ignored.
     */
    public static AdController getInstance(Context context) {
        if (instance == null) {
            synchronized (AdController.class) {
                if (instance == null) {
                    instance = new AdController(context);
                }
            }
        }
        return instance;
    }

    final public void loadAd(@AD_LOCATION String ad, AdListener listener) {
        AdManager.getInstance(context).loadAd(ad, new ListenerDelegate(listener, ad));
    }

    final public void clearListener(@AD_LOCATION String ad) {
        AdManager.getInstance(context).clearListener(ad);
    }

    final public void showAd(@AD_LOCATION String ad) {
        AdManager.getInstance(context).showAd(ad);
    }

    /**
     * Forwards all five AdListener callbacks; a null delegate turns each one into a no-op.
     */
    public final class ListenerDelegate extends AdListener {
        private String         tag;
        private AdListener delegate;

        public ListenerDelegate(AdListener delegate, String tag) {
            this.delegate = delegate;
            this.tag = tag;
        }

        @Override final public void onAdClosed() {
            if (delegate != null) {
                delegate.onAdClosed();
            }
        }

        @Override final public void onAdFailedToLoad(int errorCode) {
            if (delegate != null) {
                delegate.onAdFailedToLoad(errorCode);
            }
        }

        @Override final public void onAdLeftApplication() {
            if (delegate != null) {
                delegate.onAdLeftApplication();
            }
        }

        @Override final public void onAdOpened() {
            if (delegate != null) {
                delegate.onAdOpened();
            }
        }

        @Override public final void onAdLoaded() {
            if (delegate != null) {
                delegate.onAdLoaded();
            }
        }
    }

    public static String PREF_NAME = "callresult_pref";
    public static String COUNT_KEY = "callresult_count";
    public static String SHOW_KEY  = "callresult_adshow";
    /**
     * The context from the first getInstance call, used for every AdManager lookup.
     */
    public Context       context;
}
