package org.cynefen.slideshow.utils;

/** One picture of a slideshow and its timing in milliseconds: shown still, then animated, then blended into the next. */
public class VideoImageRes {

    public String path;

    public int displayDuration = 2000;

    public int animationDuration = 500;

    public int transitionDuration = 500;

    public VideoImageRes(String path) {
        this.path = path;
    }

    public int getTransitionDuration() {
        return transitionDuration;
    }
}
