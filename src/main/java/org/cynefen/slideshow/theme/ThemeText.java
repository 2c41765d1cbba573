package org.cynefen.slideshow.theme;

/** A white line of text shown from startTime to endTime (ms), centred, its baseline at y (fraction of the height). */
public class ThemeText {

    public String text;

    public int startTime;

    public int endTime;

    public float y = 0.85f;

    public ThemeText(String text, int startTime, int endTime) {
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
