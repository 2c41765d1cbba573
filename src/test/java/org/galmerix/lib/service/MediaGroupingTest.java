/*
 * One test shows that MediaItemSets groups images by their full folder path, with groups in the
 * order each folder's first image arrives, and that an item's bucket name is only its last folder.
 */
package org.galmerix.lib.service;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaGroupingTest {

    /** One group per folder, in the order each folder's first image came; same-named folders stay apart. */
    @Test
    public void groupsByFolder() {
        BMImageMediaItem a1 = new BMImageMediaItem("/s/DCIM/Camera/a1.jpg");
        BMImageMediaItem b1 = new BMImageMediaItem("/s/Pictures/Camera/b1.jpg");
        BMImageMediaItem a2 = new BMImageMediaItem("/s/DCIM/Camera/a2.jpg");
        BMImageMediaItem c1 = new BMImageMediaItem("/s/Pictures/Trips/c1.jpg");
        // Folders in arrival order are DCIM/Camera, Pictures/Camera, DCIM/Camera, Pictures/Trips,
        // so a2 joins a1 and the result is [a1, a2], [b1], [c1].
        List<List<BMImageMediaItem>> groups = new MediaItemSets(Arrays.asList(a1, b1, a2, c1)).getItemLists();
        assertEquals(Arrays.asList(Arrays.asList(a1, a2), Arrays.asList(b1), Arrays.asList(c1)), groups);
        // b1's bucket name "Camera" equals a1's, yet they sit in separate groups, so grouping
        // cannot rely on the bucket name alone.
        assertEquals("Camera", b1.getBucketName());
    }
}
