package org.galmerix.lib.share;

/** Package names of the apps the share buttons send to. */
public class SharePackages {
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
}
