package org.cynefen.slideshow.ad;

import java.util.HashMap;

import org.galmerix.libnativemanager.cache.AdCache;
import org.galmerix.libnativemanager.cache.AdEntry;
import org.galmerix.view.BM_view_fb_native_view;

/** The slideshow's ad state: the native ad cache shared with the ad views, and one entry per placement. */
public class AdManager {

    private static final AdManager instance = new AdManager();

    private final HashMap<String, AdEntry> placements = new HashMap<String, AdEntry>();

    public static AdManager getInstance() {
        return instance;
    }

    public static AdCache getAdCache() {
        return BM_view_fb_native_view.getAdCache();
    }

    /** The entry of a placement id, made on first use. */
    public synchronized AdEntry getPlacement(String id) {
        AdEntry entry = placements.get(id);
        if (entry == null) {
            entry = new AdEntry();
            placements.put(id, entry);
        }
        return entry;
    }
}
