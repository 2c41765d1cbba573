package org.galmerix.lib.service;

import java.io.File;

/** One image row of the MediaStore; its bucket is the folder holding the file. */
public class BMImageMediaItem {
    private final String path;

    public BMImageMediaItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The bucket's display name: the name of the file's folder. */
    public String getBucketName() {
        return new File(path).getParentFile().getName();
    }

    /** The bucket key: the folder's path, which is what MediaStore's bucket id is made from. */
    String getBucketPath() {
        return new File(path).getParent();
    }
}
