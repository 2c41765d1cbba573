// Stand-in for Facebook Audience Network's NativeAd: a native ad's texts and icon, and the view that takes
// its clicks. No ad server fills one here, so the app's ad rows stay unset.
package com.facebook.ads;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    String adTitle;
    String adCallToAction;
    Image adIcon;
    private AdListener listener;
    private View registeredView;

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public Image getAdIcon() {
        return adIcon;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** A click on the view is reported to the listener as a click on this ad. */
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageBitmap(image == null ? null : image.bitmap);
    }

    /** An ad image, already at hand (nothing is downloaded). */
    public static class Image {
        final Bitmap bitmap;

        public Image(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
