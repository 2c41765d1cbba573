package org.galmerix.view;

import static org.junit.Assert.*;
import android.app.*;
import android.os.*;
import android.view.*;
import java.io.*;
import org.galmerix.libnativemanager.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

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

    @Test
    public void layoutPicksItsPlacementFromPreferenceThenFile() throws Exception {
        app.getSharedPreferences("ad_rate_info", 0).edit().putString("rate_info_json", rates(
                "{\"flag\":\"exitapp\",\"facebookRate\":\"10\"}", "{\"flag\":\"hometop\",\"facebookRate\":\"40\"}")).commit();
        BM_view_native_layout layout = new BM_view_native_layout(app);
        assertEquals(40, layout.getAdRateItem().facebookRate);
        BM_view_fb_native_view fb = new BM_view_fb_native_view(app);
        layout.randomRate = 40;
        assertTrue(layout.isAdEnabled(fb));
        layout.randomRate = 41;
        assertFalse(layout.isAdEnabled(fb));
        assertFalse(layout.isAdEnabled(null));

        app.getSharedPreferences("ad_rate_info", 0).edit().clear().commit();
        File dir = new File(Environment.getExternalStorageDirectory(), "." + app.getPackageName() + "/rate_info_json");
        dir.mkdirs();
        FileWriter w = new FileWriter(new File(dir, "rate_info_json"));
        w.write(rates("{\"flag\":\"sharepage\",\"facebookRate\":\"7\"}") + "      ");
        w.close();
        assertEquals(7, new BM_view_native_layout(app).getAdRateItem().facebookRate);
    }
}
