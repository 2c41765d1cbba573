/*
 * Checks the ad rules: remote-config defaults and fetches, the daily counter and percent gate in
 * AdConfig.shouldShowAd, per-slot listener routing in AdController, and splash hand-over in
 * SplashAdManager. setUp uses reflection to null the static "instance" fields of AdManager and
 * AdController so each test builds fresh singletons, and it resets App.purchased. tearDown clears
 * the system property that points remote config at a JSON file. Several tests first call
 * RemoteConfigManager.fetchRemoteConfig, because before that AdConfig returns "" even for keys
 * with defaults. idle runs queued main-looper work, which is how load callbacks and fetch results
 * arrive.
 */
package kada.negativeimage.InvertImage.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FetchToVoidContinuation;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kada.negativeimage.InvertImage.App;
import kada.negativeimage.InvertImage.MainActivity;
import kada.negativeimage.InvertImage.activity.SplashActivity;

import org.galmerix.lib.preference.PreferencesUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        App.purchased = false;
        // The controllers are process-wide singletons: start each test with fresh ones.
        for (Class<?> c : new Class<?>[] {AdManager.class, AdController.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            // The fields are static, so the receiver passed to set is null.
            instance.set(null, null);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.remoteconfig.file");
        App.purchased = false;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An ad listener that writes what it hears into log, prefixed by name. */
    static AdListener recorder(final String name, final List<String> log) {
        // Entries read like "slot:failed3" or "slot:loaded", so one log shows both which listener
        // heard and what it heard.
        return new AdListener() {
            @Override public void onAdFailedToLoad(int code) {
                log.add(name + ":failed" + code);
            }

            @Override public void onAdLoaded() {
                log.add(name + ":loaded");
            }
        };
    }

    @Test
    public void defaultsFromXmlAreReadThroughAdConfig() {
        // Before fetchRemoteConfig is called, even a key that has a default reads as "".
        assertEquals("", AdConfig.getRemoteString("splash_timelong"));
        RemoteConfigManager.fetchRemoteConfig();
        String[] keys = {"splash_timelong", "trigger_ad", "click_ad_first_time", "click_ad_time", "click_ad_rate",
                "adshow_firsttime_back", "back_ad_time", "back_ad", "rate_user", "rate_again_times", "rate_rate"};
        for (String key : keys) {
            // Every default is a whole number; the key is passed as the assertion message so a
            // failure names it.
            assertTrue(key, AdConfig.getRemoteString(key).matches("\\d+"));
        }
        assertEquals("5000", AdConfig.getRemoteString("splash_timelong"));
        // After loading, an unknown key still reads as "" rather than null.
        assertEquals("", AdConfig.getRemoteString("no_such_key"));
    }

    @Test
    public void dailyCounterAndPercentGate() {
        RemoteConfigManager.fetchRemoteConfig(); // first at call 2, then every 3rd call, at 100%
        StringBuilder calls = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            calls.append(AdConfig.shouldShowAd(context, "click_ad_first_time", "click_ad_time", "click_ad_rate") ? 'T' : 'F');
        }
        // Trace: calls 1 to 8 return true at counts 2, 5 and 8, which is the first threshold 2
        // followed by a period of 3.
        assertEquals("FTFFTFFT", calls.toString());

        // A new day starts the count again.
        PreferencesUtil.save(context, "click_ad_first_time", "date", "19990101");
        // The stored old date makes this call count as a new day, so the count restarts: call 1 is
        // false and call 2 is true again.
        assertFalse(AdConfig.shouldShowAd(context, "click_ad_first_time", "click_ad_time", "click_ad_rate"));
        assertTrue(AdConfig.shouldShowAd(context, "click_ad_first_time", "click_ad_time", "click_ad_rate"));

        // The back-ad counter is kept apart; a percent that is not a whole number never passes,
        // yet the counter still advances.
        assertFalse(AdConfig.shouldShowAd(context, "adshow_firsttime_back", "back_ad_time", "no_such_key"));
        assertFalse(AdConfig.shouldShowAd(context, "adshow_firsttime_back", "back_ad_time", "no_such_key"));
        // The count is stored under the first-time key's file with key "time", so two calls on
        // "adshow_firsttime_back" give "2", apart from the click counter.
        assertEquals("2", PreferencesUtil.get(context, "adshow_firsttime_back", "time"));
        // A max that is not a number never passes and stores nothing.
        assertFalse(AdConfig.shouldShowAd(context, "no_such_key", "back_ad_time", "back_ad"));
        // With an unparseable max, no date is written under that key's file.
        assertNull(PreferencesUtil.get(context, "no_such_key", "date"));

        // "100" passes, while zero, empty, null, negative, decimal and space-padded values all
        // fail.
        assertTrue(AdConfig.shouldShowByPercent("100"));
        for (String p : new String[] {"0", "", null, "-5", "50.5", " 50"}) {
            assertFalse(p, AdConfig.shouldShowByPercent(p));
        }
    }

    /** Runs the fetch chain App starts: fetch, continuation, then RemoteConfigFetchListener. */
    static void fetch(String json) throws Exception {
        // The JSON goes into a temp file whose path is set as a system property; the remote config
        // fetch in this setup reads it as the fetched values, and without the property the fetch
        // fails.
        File source = File.createTempFile("remote", ".json");
        try (FileWriter w = new FileWriter(source)) {
            w.write(json);
        }
        System.setProperty("firebase.remoteconfig.file", source.getPath());
        FirebaseRemoteConfig config = AdConfig.getRemoteConfig();
        // The fetch result flows through FetchToVoidContinuation into RemoteConfigFetchListener,
        // which decides whether to activate; idle delivers the completion.
        config.fetchHandler.fetch(false, 0).onSuccessTask(FetchToVoidContinuation.INSTANCE)
                .addOnCompleteListener(new RemoteConfigFetchListener(RemoteConfigManager.getInstance(null), config));
        idle();
    }

    @Test
    public void fetchedValuesAreActivatedOnlyWhenTheyDiffer() throws Exception {
        RemoteConfigManager.fetchRemoteConfig();
        FirebaseRemoteConfig config = AdConfig.getRemoteConfig();
        // 3000 differs from the default 5000, so the first fetch is activated.
        fetch("{\"splash_timelong\":\"3000\"}");
        assertEquals("3000", AdConfig.getRemoteString("splash_timelong"));
        assertEquals("100", AdConfig.getRemoteString("back_ad")); // keys not fetched keep their default
        // The activated set is kept so later checks can compare by identity.
        Object active = config.activatedConfigsCache.getBlocking();

        fetch("{\"splash_timelong\":\"3000\"}");
        // Fetching the same value again leaves the very same activated object in place.
        assertSame(active, config.activatedConfigsCache.getBlocking());
        assertTrue(config.fetchedConfigsCache.getBlocking() != null); // the equal set stays fetched, not activated

        fetch("{\"splash_timelong\":\"1000\"}");
        // A different value replaces the activated set.
        assertNotSame(active, config.activatedConfigsCache.getBlocking());
        assertEquals("1000", AdConfig.getRemoteString("splash_timelong"));

        System.clearProperty("firebase.remoteconfig.file"); // a failed fetch changes nothing
        // With no source file the fetch fails, and the listener leaves the active values
        // untouched.
        config.fetchHandler.fetch(false, 0).onSuccessTask(FetchToVoidContinuation.INSTANCE)
                .addOnCompleteListener(new RemoteConfigFetchListener(RemoteConfigManager.getInstance(null), config));
        idle();
        assertEquals("1000", AdConfig.getRemoteString("splash_timelong"));
    }

    @Test
    public void slotCallbacksGoToTheLatestListenerUntilCleared() {
        List<String> log = new ArrayList<>();
        AdController controller = AdController.getInstance(context);
        controller.loadAd("click_ad_request", recorder("first", log));
        controller.loadAd("click_ad_request", recorder("second", log));
        controller.loadAd("back_ad_show", recorder("back", log));
        controller.loadAd("no_such_slot", recorder("unknown", log));
        idle();
        // Only the latest listener on a slot, "second", hears its callback, and the unknown slot
        // gets nothing; code 3 is the ads library's no-fill error.
        assertEquals("[second:failed3, back:failed3]", log.toString());

        log.clear();
        controller.loadAd("click_ad_request", recorder("third", log));
        // Clearing right after the load means neither that load's result nor showAd reaches the
        // "third" listener.
        controller.clearListener("click_ad_request");
        controller.showAd("click_ad_request");
        idle();
        assertEquals("[]", log.toString());

        // A slot that has already loaded tells a new listener at once.
        org.robolectric.util.ReflectionHelpers.setField(AdManager.getInstance(context).adUnits.get("back_ad_show").interstitialAd, "loaded", true);
        controller.loadAd("back_ad_show", recorder("ready", log));
        // The callback is delivered inside loadAd, with no idle needed.
        assertEquals("[ready:loaded]", log.toString());
        log.clear();

        // Purchased: every load fails at once with -1, and no request is made.
        App.purchased = true;
        controller.loadAd("click_ad_request", recorder("paid", log));
        assertEquals("[paid:failed-1]", log.toString());
        // When purchased, the slot's interstitial never starts loading.
        assertFalse(AdManager.getInstance(context).adUnits.get("click_ad_request").interstitialAd.isLoading());
    }

    static String started(Activity activity) {
        StringBuilder names = new StringBuilder();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // The regex strips everything up to the last dot, so only the simple class name is
            // kept.
            names.append(i.getComponent().getClassName().replaceAll(".*\\.", "")).append(';');
        }
        return names.toString();
    }

    @Test
    public void splashHandsOverOnceWhicheverOfAnswerAndTimeoutComesFirst() {
        RemoteConfigManager.fetchRemoteConfig();
        // The no-fill answer comes first: home opens and the pending timeout is dropped.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SplashAdManager manager = SplashAdManager.Holder.getInstance();
        assertTrue(splash.isFinishing());
        // The answer removed the pending timeout, so the handler has nothing left queued.
        assertFalse(manager.handler.hasMessagesOrCallbacks());
        // Idling 6 s, past the default 5000 ms splash time, shows that no second hand-over
        // happens.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals("MainActivity;", started(splash));

        // The timeout comes first (the splash's wiring, with the timeout due before the answer):
        // home opens once, and the late answer is ignored.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        manager.activity = host;
        // Clears the flags left from the first phase so the timeout path starts clean.
        manager.resetState();
        // Posting the timeout with no delay queues it ahead of the load answer, which arrives only
        // through the idle below.
        manager.handler.post(new AdTimeoutTask(manager, host, MainActivity.class));
        manager.interstitialAd.setAdListener(new AdLoadCallback(manager, System.currentTimeMillis(), host, MainActivity.class));
        manager.interstitialAd.loadAd(new AdRequest.Builder().build());
        idle();
        assertTrue(host.isFinishing());
        assertEquals("MainActivity;", started(host));
        // After both have run, no flag is left set and no load is still pending.
        assertFalse(manager.timedOut || manager.adShown || manager.interstitialAd.isLoading());
    }
}
