/*
 * Splits a flat image list into one list per folder path. Images keep their input order within a
 * folder, and folders are ordered by their first image.
 */
package org.galmerix.lib.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Images grouped by bucket; groups keep the order in which their first image came. */
public class MediaItemSets {
    private final List<List<BMImageMediaItem>> itemLists;

    public MediaItemSets(List<BMImageMediaItem> items) {
        // Insertion order decides the grouping: input a/1, b/2, a/3 gives [[a/1, a/3], [b/2]].
        Map<String, List<BMImageMediaItem>> groups = new LinkedHashMap<>();
        for (BMImageMediaItem item : items) {
            List<BMImageMediaItem> group = groups.get(item.getBucketPath());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(item.getBucketPath(), group);
            }
            group.add(item);
        }
        itemLists = new ArrayList<>(groups.values());
    }

    public List<List<BMImageMediaItem>> getItemLists() {
        return itemLists;
    }
}
