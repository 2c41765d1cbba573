package org.galmerix.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

import org.galmerix.lib.bitmap.BitmapLoader;

/** A named item of a resource list, with an icon read from where iconType says. */
public class BaseRes {
    public enum LocationType {
        ASSERT
    }

    public String name;
    public String showText;
    public String iconFileName;
    public LocationType iconType;
    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /** The icon from the assets, or null when it cannot be read. */
    public Bitmap getIconBitmap() {
        if (iconType == LocationType.ASSERT) {
            return BitmapLoader.load(context.getResources(), iconFileName);
        }
        return null;
    }
}
