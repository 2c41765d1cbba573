package org.galmerix.lib.sysphotoselector;

import org.galmerix.lib.service.BMImageMediaItem;

import java.util.ArrayList;
import java.util.List;

/** The images picked in the open selector, shared by its pages. */
public class SelectorCache {
    private static final SelectorCache instance = new SelectorCache();
    public final List<BMImageMediaItem> items = new ArrayList<>();

    public static SelectorCache getInstance() {
        return instance;
    }
}
