// Stand-in for Google Mobile Ads' AdRequest: the request an ad load is made with; no ad server answers it,
// so every load ends with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Answers the request on the main looper with no fill, reading the listener when the answer arrives. */
    void answer(final AdListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                AdListener listener = source.answered();
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** The ad a request was made for: it ends its loading state and names its current listener. */
    interface AdListenerSource {
        AdListener answered();
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
