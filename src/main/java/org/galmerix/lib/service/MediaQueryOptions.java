package org.galmerix.lib.service;

import android.net.Uri;
import android.provider.MediaStore;

/** What a media query reads: the images table, newest first. */
public class MediaQueryOptions {
    public Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC";
}
