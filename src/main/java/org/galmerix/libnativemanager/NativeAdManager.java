package org.galmerix.libnativemanager;

/** An ad view that BM_view_native_layout rotates: each links to the next in a chain. */
public interface NativeAdManager {

    /** Where the ad is shown; each picks its own layout. */
    final class AdLayoutType {
        public static final int HOME = 0;
        public static final int SHARE = 1;
        public static final int SAVE = 2;
        public static final int BACK = 3;
        public static final int BANNER = 4;
        public static final int CHARGE = 5;
        public static final int EXIT = 6;
    }

    void show();

    void hide();

    /** The network's name, which decides the rate that admits it. */
    String getClassName();

    boolean getIsSuccess();

    NativeAdManager getNextButtonAdManager();

    boolean getIsShow();

    void setBigImageLightShow(boolean bigImageLightShow);
}
