/*
 * Tests for the native-ad views. The Facebook view must hide, show and chain to a next manager.
 * The looping layout must alternate between two loaded ads at its set interval on the main looper.
 * The layout must choose its rate entry from the "ad_rate_info" preferences, or from a file on
 * external storage when the preferences are empty, and enable an ad only when its random draw does
 * not exceed the rate.
 */
package org.galmerix.view;

import static org.junit.Assert.*;
import android.app.*;
import android.os.*;
import android.view.*;
import java.io.*;
import java.time.*;
import org.galmerix.libnativemanager.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Wraps the entries in the ad_control.native_ad.native_ad array, for example rates("{}") gives
     * {"ad_control":{"native_ad":{"native_ad":[{}]}}}.
     */
    static String rates(String... entries) {
        return "{\"ad_control\":{\"native_ad\":{\"native_ad\":[" + String.join(",", entries) + "]}}}";
    }

    @Test
    public void facebookViewShowsHidesAndChains() {
        BM_view_fb_native_view fb = new BM_view_fb_native_view(app);
        assertNotNull(fb.findViewById(R.id.big_ad));
        fb.hide();
        assertEquals(View.INVISIBLE, fb.getVisibility());
        assertFalse(fb.getIsShow());
        fb.show();
        assertTrue(fb.getIsShow());
        assertEquals("view_fb_native_view", fb.getClassName());
        BM_view_fb_native_view next = new BM_view_fb_native_view(app);
        fb.setNextButtonAdManager(next);
        assertSame(next, fb.getNextButtonAdManager());
    }

    /** A loaded ad of the self network, chained to the next. */
    static class LoadedAd implements NativeAdManager {
        /**
         * Set by show and cleared by hide; the loop test reads it to see which ad is on screen.
         */
        boolean shown;
        NativeAdManager next;
        public void show() { shown = true; }
        public void hide() { shown = false; }
        public String getClassName() { return "view_self_native_view"; }
        public boolean getIsSuccess() { return true; }
        public NativeAdManager getNextButtonAdManager() { return next; }
        public boolean getIsShow() { return shown; }
        /**
         * Deliberately does nothing.
         */
        public void setBigImageLightShow(boolean show) { }
    }

    @Test
    public void loopingLayoutRotatesLoadedAdsAtItsInterval() {
        BM_view_native_layout layout = new BM_view_native_layout(app);
        LoadedAd first = new LoadedAd(), second = new LoadedAd();
        // The two ads name each other as next, forming a ring the loop can go round.
        first.next = second;
        second.next = first;
        layout.adManagers.add(first);
        layout.adManagers.add(second);
        layout.setNatvieLoopDelayed(1000);
        // Running the runnable once shows the first ad; each 1000 ms idle then switches, so the
        // first is shown at even steps and the second at odd steps.
        layout.loopRunnable.run();
        for (int i = 0; i < 4; i++) {
            assertEquals(i % 2 == 0, first.shown);
            assertEquals(i % 2 == 1, second.shown);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }

    @Test
    public void layoutPicksItsPlacementFromPreferenceThenFile() throws Exception {
        // Both the exitapp and hometop entries are stored; the layout's rate comes out as 40, the
        // hometop value.
        app.getSharedPreferences("ad_rate_info", 0).edit().putString("rate_info_json", rates(
                "{\"flag\":\"exitapp\",\"facebookRate\":\"10\"}", "{\"flag\":\"hometop\",\"facebookRate\":\"40\"}")).commit();
        BM_view_native_layout layout = new BM_view_native_layout(app);
        assertEquals(40, layout.getAdRateItem().facebookRate);
        BM_view_fb_native_view fb = new BM_view_fb_native_view(app);
        // A draw of 40 against a rate of 40 enables the ad and 41 does not; a null ad is never
        // enabled.
        layout.randomRate = 40;
        assertTrue(layout.isAdEnabled(fb));
        layout.randomRate = 41;
        assertFalse(layout.isAdEnabled(fb));
        assertFalse(layout.isAdEnabled(null));

        // Emptying the preferences makes a new layout fall back to the rate file.
        app.getSharedPreferences("ad_rate_info", 0).edit().clear().commit();
        File dir = new File(Environment.getExternalStorageDirectory(), "." + app.getPackageName() + "/rate_info_json");
        dir.mkdirs();
        FileWriter w = new FileWriter(new File(dir, "rate_info_json"));
        // Trailing spaces are written after the JSON; reading the file must still yield the rate
        // of 7.
        w.write(rates("{\"flag\":\"sharepage\",\"facebookRate\":\"7\"}") + "      ");
        w.close();
        assertEquals(7, new BM_view_native_layout(app).getAdRateItem().facebookRate);
    }
}
