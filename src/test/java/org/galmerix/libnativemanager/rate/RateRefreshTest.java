/*
 * Runs RateUpdater.refreshRates against a local RateServer that the galmerix.rate.host system
 * property points to. The test checks the JSON stored in preferences and in a copy on external
 * storage, and the form fields sent. It also checks that a second refresh within a day sends no
 * request, while a last_time_dy older than a day allows a new one.
 */
package org.galmerix.libnativemanager.rate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.*;
import android.os.*;
import java.io.*;
import java.nio.file.*;
import org.galmerix.adserver.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class RateRefreshTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("ad_rate_info", 0);

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each time so posted
     * work can store the answer; the final assertion fails if it never arrives.
     */
    private void waitFor(String answer) throws Exception {
        for (int i = 0; i < 500 && !answer.equals(prefs.getString("rate_info_json", null)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(answer, prefs.getString("rate_info_json", null));
    }

    @Test
    public void refreshAsksLocalServerAtMostOnceADay() throws Exception {
        File rates = File.createTempFile("rates", ".json");
        Files.write(rates.toPath(), "{\"a\":1}".getBytes());
        RateServer server = RateServer.start(0, rates);
        System.setProperty("galmerix.rate.host", server.host());
        try {
            RateUpdater.refreshRates("negative", app);
            waitFor("{\"a\":1}");
            assertEquals("negative", server.lastForm.get("app_name"));
            assertEquals(app.getPackageName(), server.lastForm.get("package_name"));
            File copy = new File(Environment.getExternalStorageDirectory(),
                    "." + app.getPackageName() + "/rate_info_json/rate_info_json");
            assertEquals("{\"a\":1}", new String(Files.readAllBytes(copy.toPath())).trim());

            // A second refresh on the same day must not reach the server; the pause gives it time
            // to do so if it wrongly would, and the request count stays at 1.
            RateUpdater.refreshRates("negative", app);
            Thread.sleep(300);
            assertEquals(1, server.requests);

            // Stores a time 25 hours back, in milliseconds as a string, so more than a day has
            // passed and the next refresh may ask again.
            prefs.edit().putString("last_time_dy", "" + (System.currentTimeMillis() - 25 * 3600 * 1000L)).commit();
            // New file content tells the new answer apart from the old one.
            Files.write(rates.toPath(), "{\"a\":2}".getBytes());
            RateUpdater.refreshRates("negative", app);
            waitFor("{\"a\":2}");
            assertEquals(2, server.requests);
        } finally {
            server.stop();
            // Clears the property so later tests are not sent to the stopped server.
            System.clearProperty("galmerix.rate.host");
        }
    }
}
