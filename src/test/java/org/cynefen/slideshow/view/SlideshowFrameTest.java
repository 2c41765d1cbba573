/*
 * Renders single frames of a two-picture preview in save mode with theme 1 and checks the colour
 * of one pixel against the timeline in the test's comment. It also checks that the shared
 * FilterGroup holds the effect's filter only while the effect's time range is active. prepare must
 * run before renderFrame.
 */
package org.cynefen.slideshow.view;

import static org.junit.Assert.*;
import android.content.*;
import android.graphics.*;
import org.robolectric.*;
import java.util.*;
import org.cynefen.slideshow.filter.effect.*;
import org.cynefen.slideshow.save.*;
import org.cynefen.slideshow.theme.*;
import org.cynefen.slideshow.utils.*;
import org.galmerix.lib.filter.gpu.father.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.annotation.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowFrameTest {

    /** Film theme: intro card 0-1000, fade to red 1000-1500, red, blend 2500-3500, blue, fade to card 4500-5000, card. */
    @Test
    public void framesFollowTheTimeLine() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // 32x32 frames keep rendering cheap; pixel (1, 1) stands for the whole flat-colour frame.
        CodecConfig.videoWidth = CodecConfig.videoHeight = 32;
        List<VideoImageRes> images = SlideshowSaveTest.images(ctx, Color.RED, Color.BLUE);
        for (VideoImageRes r : images) {
            // Each picture shows 1000 ms with no animation and 1000 ms of transition, which gives
            // the times 1500-2500 red and 3500-4500 blue.
            r.displayDuration = 1000;
            r.animationDuration = 0;
            r.transitionDuration = 1000;
        }
        // Starts empty; the view adds and removes filters in this group as effects start and end.
        FilterGroup group = new FilterGroup(new ArrayList<GPUImageFilter>());
        SlideshowPreviewView v = new SlideshowPreviewView(ctx, group);
        v.saveMode = true;
        v.imageList = images;
        Theme theme = new ThemeProvider(ctx).getTheme(1);
        v.setTheme(theme);
        v.effectList = new EffectList();
        // The effect runs from 0 to 1000 ms only, so at 2000 ms its filter is gone.
        v.effectList.effects = Collections.singletonList(new ThemeEffect(new GPUImageFilter(), 0, 1000));
        v.prepare(true, true);
        assertEquals(theme.color, v.renderFrame(0).getPixel(1, 1));
        // Two filters while the effect is active, one after it ends.
        assertEquals(2, group.getFilters().size());
        assertEquals(Color.RED, v.renderFrame(2000).getPixel(1, 1));
        assertEquals(1, group.getFilters().size());
        int mid = v.renderFrame(3000).getPixel(1, 1);
        // Halfway through the red-to-blue blend both channels are above 90 of 255; the hex value
        // serves as the failure message.
        assertTrue(Integer.toHexString(mid), Color.red(mid) > 90 && Color.blue(mid) > 90);
        assertEquals(Color.BLUE, v.renderFrame(4000).getPixel(1, 1));
        assertEquals(theme.color, v.renderFrame(5500).getPixel(1, 1));
    }
}
