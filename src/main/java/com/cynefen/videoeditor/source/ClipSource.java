package com.cynefen.videoeditor.source;

import org.cynefen.mediautils.info.MediaInfo;

/** The file a player decodes, with the clip range it plays, in milliseconds. */
public class ClipSource {
    public String path;
    public MediaInfo mediaInfo;
    public int clipStart;
    public int clipEnd;
    public int clipLength;

    public ClipSource(String path) {
        this.path = path;
    }
}
