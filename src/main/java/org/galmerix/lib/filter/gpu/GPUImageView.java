package org.galmerix.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/** Shows its image through its filter, fitted to the view; the image itself is never changed. */
public class GPUImageView extends ImageView {
    private Bitmap image;
    private Bitmap rendered;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    /** Filters the image again, e.g. after the filter's settings changed in place. */
    public void requestRender() {
        Bitmap old = rendered;
        rendered = filter.filter(image);
        setImageBitmap(rendered);
        if (old != null) {
            old.recycle();
        }
    }
}
