/*
 * Covers start-up: App.onCreate under different process names, the splash screen's version text,
 * privacy link and no-network path, and the privacy policy screen. createIn fakes a process name
 * by starting a real helper process whose command line carries that name and pointing
 * ShadowProcess at its pid, so it needs bash and a /proc filesystem. startedNames drains the queue
 * of started activities into one string. setUp resets the static App.purchased, which would
 * otherwise carry over from one test to the next.
 */
package kada.negativeimage.InvertImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import kada.negativeimage.InvertImage.activity.SplashActivity;
import kada.negativeimage.InvertImage.ad.AdConfig;

import org.cynefen.lib.filter.gpu.FilterFactory;
import org.galmerix.lib.preference.PreferencesUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    App app;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        App.purchased = false;
    }

    /** Runs App.onCreate as the process called name would (its /proc cmdline), or with no name. */
    void createIn(String name) throws Exception {
        Process process = null;
        if (name != null) {
            // echo $$ prints the shell's pid, and exec -a then replaces the shell with cat under
            // the given argv[0] while keeping that pid; cat waits on its input, so the process
            // stays alive until it is destroyed.
            process = new ProcessBuilder("bash", "-c", "echo $$; exec -a " + name + " cat").start();
            int pid = Integer.parseInt(new BufferedReader(new InputStreamReader(process.getInputStream())).readLine().trim());
            File cmdline = new File("/proc/" + pid + "/cmdline");
            // Polls up to 200 times at 10 ms, about 2 s in all, because the exec may not have
            // happened when the pid is read; if the name never appears, the loop stops and the run
            // goes on anyway.
            for (int i = 0; i < 200 && !new String(Files.readAllBytes(cmdline.toPath())).startsWith(name); i++) {
                Thread.sleep(10);
            }
            ShadowProcess.setPid(pid);
        }
        // Clearing the creator first lets each run show whether onCreate set it.
        FilterFactory.creator = null;
        try {
            app.onCreate();
        } finally {
            // The pid is reset to 0 and the helper is killed even if onCreate throws, so later
            // tests see no process name.
            ShadowProcess.setPid(0);
            if (process != null) process.destroy();
        }
    }

    @Test
    public void appOnCreateBranchesOnProcessAndReadsPurchase() throws Exception {
        // With the package name as the process name (the main process), no filter creator is set,
        // remote config defaults are loaded and the app is not purchased.
        createIn(app.getPackageName());
        assertNull(FilterFactory.creator);
        assertFalse(AdConfig.getRemoteString("splash_timelong").isEmpty());
        assertFalse(App.purchased);

        // In the ":SaveService" process a creator is set, and calling it fills
        // FilterFactory.filter.
        createIn(app.getPackageName() + ":SaveService");
        assertNotNull(FilterFactory.creator);
        FilterFactory.creator.create();
        assertNotNull(FilterFactory.filter);

        PreferencesUtil.save(app, "buy", "buyState", "true");
        // With pid 0 and no name, the creator is set as in the service process, and the stored
        // buyState "true" is read into App.purchased.
        createIn(null);
        assertNotNull(FilterFactory.creator);
        assertTrue(App.purchased);
    }

    @Test
    public void splashShowsVersionAndPolicyLinkAndHandsOver() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(" V1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        // With a network present, no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        TextView link = (TextView) splash.findViewById(R.id.hint_privacy_link_id);
        // The link is underlined through the paint flag, not through span markup in the text.
        assertTrue((link.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        link.performClick();
        assertTrue(startedNames(splash).contains(PrivacyPolicyActivity.class.getName()));
    }

    @Test
    public void splashWithoutNetworkToastsAndPurchasedGoesStraightHome() {
        App.purchased = true;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume().get();
        assertEquals("network error", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // The exact string "MainActivity;" means MainActivity was the one and only activity
        // started.
        assertEquals(MainActivity.class.getName() + ";", startedNames(splash));
    }

    @Test
    public void privacyPolicyShowsShippedTextAndClosesWithBack() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertTrue(((TextView) policy.findViewById(R.id.tv_privacy_policy)).getText().toString().contains("advertising ID"));
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }

    static String startedNames(android.app.Activity activity) {
        String names = "";
        // Reads until the queue returns null, appending each class name followed by ';'; it
        // returns an empty string if nothing was started.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) names += i.getComponent().getClassName() + ";";
        return names;
    }
}
