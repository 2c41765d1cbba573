package com.cynefen.videoeditor.resouce;

/** One input of the editor: a video (type 0) with its trim, rotation and flips, in milliseconds. */
public class InputRes {
    public int type;
    public String path;
    public long duration;
    public long startMs;
    /** -1 plays to the end of the file. */
    public long endMs = -1;
    /** Rotation the user adds, in degrees. */
    public int rotation;
    /** Rotation stored in the file. */
    public int sourceRotation;
    public boolean flipHorizontal;
    public boolean flipVertical;

    /** Length played: the trimmed span, or the whole file when endMs is unset. */
    public long getPlayMs() {
        long end = endMs < 0 ? duration : endMs;
        return Math.max(0, end - startMs);
    }
}
