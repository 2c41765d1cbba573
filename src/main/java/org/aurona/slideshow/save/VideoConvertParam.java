package org.aurona.slideshow.save;

import java.util.List;

import org.cynefen.slideshow.theme.ThemeEffect;
import org.cynefen.slideshow.theme.ThemeSticker;
import org.cynefen.slideshow.theme.ThemeText;
import org.cynefen.slideshow.utils.VideoImageRes;

/** What a slideshow export needs: pictures, theme, overlays, music and the output file. Times in ms. */
public class VideoConvertParam {

    public List<VideoImageRes> imageList;

    /** Index in ThemeProvider, -1 for none. */
    public int themeIndex = -1;

    public List<ThemeEffect> effectList;

    public List<ThemeSticker> stickerList;

    public List<ThemeText> textList;

    public String outputPath;

    public String audioPath;

    public int audioStartTime;

    public int audioEndTime;

    public int audioDuration;

    public int videoDuration;

    /** 1 repeats the music until the video ends. */
    public int audioLoopMode;
}
