package org.cynefen.slideshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * ImageView for list rows whose bitmaps the adapters recycle: a draw that meets a recycled bitmap
 * is skipped and logged under the owner's name instead of crashing.
 */
public class MyImageView extends ImageView {

    private String name = "MyImageView";

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            Log.w(name, "draw skipped: " + e.getMessage());
        }
    }
}
