/*
 * Drives MainActivity, the home screen, under Robolectric: its share, more, settings and promo
 * taps, the gift icon overlay, the rate dialog opened by back, and the no-ads purchase. Remote
 * settings are injected by remote, which writes them straight into the activated Remote Config
 * cache. home builds a fresh activity and drains its main looper, and next reads where the latest
 * started intent points. The purchase tests depend on static state: App.purchased,
 * MainActivity.billingConnected and the owned-purchase list of BillingClientImpl. setUp resets
 * that state before each test. NoGlCameraAndAdRoutesTest reuses home and remote.
 */
package kada.negativeimage.InvertImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.rate.main.LayoutUtil;
import com.rate.main.display.DisplayUtil;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import kada.negativeimage.InvertImage.ad.AdConfig;
import kada.negativeimage.InvertImage.ad.AdTriggerView;

import org.galmerix.lib.preference.PreferencesUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * These fields are static, so a purchase or connection left by an earlier test would otherwise
     * be seen here.
     */
    @Before
    public void setUp() {
        App.purchased = false;
        MainActivity.billingConnected = false;
        BillingClientImpl.OWNED.clear();
    }

    /** Activates these remote config key/value pairs. */
    static void remote(String... pairs) throws Exception {
        Map<String, String> values = new HashMap<>();
        // Arguments are read as alternating key and value; remote("rate_user", "1") gives
        // {rate_user=1}. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        // The pairs become the activated configs, replacing the whole activated set rather than
        // adding to it.
        AdConfig.getRemoteConfig().activatedConfigsCache.put(ConfigContainer.newBuilder().replaceConfigsWith(values).build());
    }

    static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the callbacks the activity posted while starting, so the tests see views whose
        // visibility is already settled.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static String next(android.app.Activity m) {
        Intent i = shadowOf(m).getNextStartedActivity();
        // An explicit intent yields its class name. A view intent has no component, so it yields
        // its data URI instead, e.g. the market: links checked below.
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
    }

    @Test
    public void shareMoreSettingsAndPromoTiles() {
        MainActivity m = home();
        m.findViewById(R.id.iv_share).performClick();
        // The started intent carries the share intent inside EXTRA_INTENT, as a chooser does, so
        // the text is read from the inner intent.
        Intent share = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + m.getPackageName()));
        m.findViewById(R.id.icmore).performClick();
        assertEquals("market://search?q=pub:Sample Developer", next(m));
        m.findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next(m));
        m.findViewById(R.id.fl_squareblur).performClick();
        assertEquals("market://details?id=com.square.blur.video.photo.collage&referrer=nega", next(m));
        // Once this package is installed, the call-flash tile starts that app's activity; the blur
        // tile, whose package is not installed, opened a market: page instead.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.color.phone.callflash.callerscreen.ledlight";
        shadowOf(m.getPackageManager()).installPackage(installed);
        m.findViewById(R.id.fl_callflash).performClick();
        assertEquals("com.mainapp.callflashlight.activity.SplashActivity", next(m));

        // With checks on, startActivity throws when nothing resolves the intent. The null below
        // shows the tap neither started anything nor ended the test with an exception.
        shadowOf(m.getApplication()).checkActivities(true); // no store app: the tap is ignored
        m.findViewById(R.id.icmore).performClick();
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void giftIconShowsOverlayUntilTheAdAnswersThenStaysHidden() throws Exception {
        remote("trigger_ad", "100");
        MainActivity m = home();
        View gift = m.findViewById(R.id.ad_trigger);
        assertEquals(View.VISIBLE, gift.getVisibility());
        AdTriggerView overlay = overlay(m);
        assertEquals(View.GONE, overlay.getVisibility());
        gift.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, gift.getVisibility());
        android.widget.ImageView anim = overlay.findViewById(R.id.image_gift_anim);
        // The animation drawable is not set on the main looper at once. waitFor sleeps in real
        // time between idles until it appears.
        NegativeEditTest.waitFor(() -> anim.getDrawable() != null);
        // One second of main-looper time lets the overlay's delayed work run; after it the overlay
        // hides and the gift comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.VISIBLE, gift.getVisibility());

        // A second home screen in the same test hides the gift, so showing the overlay once is
        // remembered beyond the first activity.
        assertEquals(View.GONE, home().findViewById(R.id.ad_trigger).getVisibility());
    }

    /**
     * Only the decor view's direct children are searched, since the overlay is added there rather
     * than inside the content layout. Returns null when no AdTriggerView has been added.
     */
    static AdTriggerView overlay(MainActivity m) {
        android.view.ViewGroup decor = (android.view.ViewGroup) m.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof AdTriggerView) return (AdTriggerView) decor.getChildAt(i);
        }
        return null;
    }

    /**
     * Sends back with a null event. True means the activity consumed the key, here by opening the
     * rate dialog; false lets the default back run, which finishes the activity.
     */
    static boolean back(MainActivity m) {
        return m.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    static View rateButton(MainActivity m, int id) {
        // Back must be consumed first, so a button is only looked up once the rate dialog has
        // actually opened.
        assertTrue(back(m));
        return SettingTest.rateDialog(m).getDialog().findViewById(id);
    }

    @Test
    public void backShowsRateDialogOnceWithFeedbackRateAndClose() throws Exception {
        // With these values, the first back on a fresh home screen opens the rate dialog.
        remote("rate_user", "1", "rate_again_times", "0", "rate_rate", "100");
        MainActivity m = home();
        rateButton(m, R.id.rate_btn_close).performClick();
        assertNull(SettingTest.rateDialog(m));
        // After close, a second back is no longer consumed and the activity finishes, so the
        // dialog appears only once per screen.
        assertFalse(back(m));
        assertTrue(m.isFinishing());

        m = home();
        rateButton(m, R.id.rate_btn_feedback).performClick();
        assertEquals("mailto:" + m.getString(R.string.feedback_email), next(m));
        // Feedback records isfeedback in the rate_dialog preferences. With it set, back on a new
        // home screen finishes at once, as the next lines check.
        assertEquals("true", PreferencesUtil.get(m, "rate_dialog", "isfeedback"));
        m = home();
        assertFalse(back(m));
        assertTrue(m.isFinishing());

        // Saving null clears the flag so that the rate button can be tested on a dialog that opens
        // again.
        PreferencesUtil.save(m, "rate_dialog", "isfeedback", null);
        m = home();
        rateButton(m, R.id.rate_btn_rate).performClick();
        assertEquals("market://details?id=" + m.getPackageName(), next(m));
        assertEquals("true", PreferencesUtil.get(m, "rate_dialog", "isfeedback"));
        // Rating also sets rated in the separate rate SharedPreferences file.
        assertTrue(m.getSharedPreferences("rate", 0).getBoolean("rated", false));
    }

    @Test
    public void noAdsIsOnSaleAndBuyingEndsCancelled() {
        MainActivity m = home();
        View noad = m.findViewById(R.id.noad);
        assertEquals(View.VISIBLE, noad.getVisibility());
        noad.performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertEquals("NO ADS Forever /US$2.99", ((TextView) vip.findViewById(R.id.text_vip)).getText().toString());
        vip.findViewById(R.id.btn_buy).performClick();
        // The purchase flow's result is delivered through the main looper. Here it ends as
        // cancelled, so the dialog closes and neither the flag nor buyState changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vip.isShowing());
        assertEquals("Thanks, you can try again at any time", ShadowToast.getTextOfLatestToast());
        assertFalse(App.purchased);
        assertNull(PreferencesUtil.get(m, "buy", "buyState"));
        assertEquals(View.VISIBLE, m.findViewById(R.id.my_template).getVisibility());
    }

    @Test
    public void ownedNoAdPurchaseMakesHomeAdFreeUntilItsStateChanges() {
        // An owned "noad" purchase with state 1 is present before the screen starts, so starting
        // home alone completes the purchase.
        BillingClientImpl.OWNED.add(new Purchase("noad", "token", 1, false));
        MainActivity m = home();
        assertEquals("Buy success", ShadowToast.getTextOfLatestToast());
        assertAdFree(m);

        App.purchased = false; // acknowledged now; the next start reads the stored state
        // Re-running App.onCreate restores purchased from the stored buyState, which the previous
        // screen saved as "true".
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(App.purchased);
        // The controller is kept so that the same activity can be paused and resumed below.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertAdFree(next.get());

        // Replacing the owned purchase with one in state 2 and resuming shows that resume checks
        // the purchases again. It clears the flag and stores "false".
        BillingClientImpl.OWNED.set(0, new Purchase("noad", "token", 2, false));
        next.pause().resume();
        assertFalse(App.purchased);
        // Reading through the first activity works because the buy preferences are the same for
        // the whole app.
        assertEquals("false", PreferencesUtil.get(m, "buy", "buyState"));
    }

    /**
     * Ad-free means four things: the flag is set, buyState is stored as "true", and the ad
     * template and no-ads button are gone. It also means the top bar and line heights equal the
     * values from DisplayUtil.getTopHeight and LayoutUtil.getLineHeight.
     */
    static void assertAdFree(MainActivity m) {
        assertTrue(App.purchased);
        assertEquals("true", PreferencesUtil.get(m, "buy", "buyState"));
        assertEquals(View.GONE, m.findViewById(R.id.my_template).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.noad).getVisibility());
        assertEquals(DisplayUtil.getTopHeight(m), m.findViewById(R.id.ll_top).getLayoutParams().height);
        assertEquals(LayoutUtil.getLineHeight(m), m.findViewById(R.id.fl_line).getLayoutParams().height);
    }
}
