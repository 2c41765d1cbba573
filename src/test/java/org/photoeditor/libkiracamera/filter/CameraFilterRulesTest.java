/*
 * Checks two bitmap camera filters on a flat grey 320x240 frame. The vignette keeps the centre,
 * darkens the corner to 0x20 and leaves the frame unchanged when inactive. The record-time overlay
 * draws nothing while hidden and changes the frame while visible. While recording it counts frames
 * and draws a red dot at (15, 18) that the idle frame lacks.
 */
package org.photoeditor.libkiracamera.filter;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraFilterRulesTest {

    /**
     * A fresh bitmap on each call, so a filter that changes its input cannot affect the reference
     * copy it is compared to.
     */
    private static Bitmap grey() {
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff808080);
        return b;
    }

    @Test
    public void vignetteDarkensTheEdgesOnlyWhileActive() {
        VignetteFilter vignette = new VignetteFilter(RuntimeEnvironment.getApplication());
        Bitmap out = vignette.filter(grey());
        assertEquals(0xff808080, out.getPixel(160, 120));
        // The corner drops from 0x80 to 0x20 in each channel while the centre keeps 0x80.
        assertEquals(0xff202020, out.getPixel(0, 0));
        // The low byte is the blue channel; at a quarter of the way in, it must lie strictly
        // between corner and centre.
        int mid = out.getPixel(80, 60) & 0xff;
        assertTrue(mid > 0x20 && mid < 0x80);
        vignette.setActive(false);
        // sameAs compares pixels, so an inactive vignette must return the grey frame unchanged.
        assertTrue(grey().sameAs(vignette.filter(grey())));
    }

    @Test
    public void recordTimeIsDrawnOnlyWhileVisibleAndBlinksWhileRecording() {
        RecordTimeFilter time = new RecordTimeFilter(RuntimeEnvironment.getApplication());
        time.setTimeVisible(false);
        assertTrue(grey().sameAs(time.filter(grey())));
        time.setTimeVisible(true);
        Bitmap idle = time.filter(grey());
        assertFalse(grey().sameAs(idle));
        // Filtering while not recording leaves frameCount at 0; the recording pass raises it to 1.
        assertEquals(0, time.frameCount);
        time.isRecording = true;
        time.startTime = System.currentTimeMillis();
        Bitmap recording = time.filter(grey());
        assertEquals(1, time.frameCount);
        // The red dot shows in the first 15 recorded frames.
        int dot = recording.getPixel(15, 18);
        // Red must exceed blue by more than 60 at the dot, where the grey source has them equal.
        assertTrue(((dot >> 16) & 0xff) > (dot & 0xff) + 60);
        // The idle frame keeps the source grey at the dot's position.
        assertEquals(0xff808080, idle.getPixel(15, 18));
    }
}
