package org.cynefen.mediautils.info;

/** What a media file says about itself. */
public class MediaInfo {
    public int durationMs;
    public int width;
    public int height;
    public int rotation;
}
