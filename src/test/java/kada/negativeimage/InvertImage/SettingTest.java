/*
 * Drives the settings screen under Robolectric by clicking each row and checking the intent it
 * starts or the state it leaves behind. The rate row is opened three times, once for each dialog
 * button. rateDialog finds the dialog fragment by its class-name tag after flushing pending
 * fragment transactions. HomeTest.next is compared against a URI or a class name for the next
 * started activity, and each check consumes that started intent, so the clicks must stay in this
 * order. Back is clicked last because it finishes the activity.
 */
package kada.negativeimage.InvertImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.rate.main.viewscode.RateDialog;

import org.galmerix.lib.preference.PreferencesUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void settingItemsDoTheirJobs() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Expects the exact text "V1.0"; the splash check in StartTest expects the same version
        // with a leading space.
        assertEquals("V1.0", ((TextView) s.findViewById(R.id.text_versionname)).getText().toString());

        s.findViewById(R.id.ly_rate).performClick();
        rateDialog(s).getDialog().findViewById(R.id.rate_btn_feedback).performClick();
        // Runs queued main-thread work so the dialog's dismissal has gone through before the
        // lookup below expects null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mailto:" + s.getString(R.string.feedback_email), HomeTest.next(s));
        // The feedback button stores the string "true", not a boolean, under file "rate_dialog"
        // and key "isfeedback".
        assertEquals("true", PreferencesUtil.get(s, "rate_dialog", "isfeedback"));
        assertNull(rateDialog(s));

        s.findViewById(R.id.ly_rate).performClick();
        rateDialog(s).getDialog().findViewById(R.id.rate_btn_rate).performClick();
        assertEquals("market://details?id=" + s.getPackageName(), HomeTest.next(s));
        // The rate button records a boolean "rated" in the "rate" preferences; the looper is not
        // idled here, so the dialog's removal is not checked.
        assertTrue(s.getSharedPreferences("rate", 0).getBoolean("rated", false));

        s.findViewById(R.id.ly_rate).performClick();
        rateDialog(s).getDialog().findViewById(R.id.rate_btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(rateDialog(s));

        s.findViewById(R.id.ly_feedback).performClick();
        // The feedback row starts a SENDTO intent directly, while the dialog's feedback button
        // above is seen through HomeTest.next as a mailto URI.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(s).getNextStartedActivity().getAction());
        s.findViewById(R.id.ly_share).performClick();
        // The share row wraps its send intent in a chooser, so the text is read from the wrapped
        // intent under EXTRA_INTENT.
        Intent share = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + s.getPackageName()));
        s.findViewById(R.id.ly_Privacy_Policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), HomeTest.next(s));
        s.findViewById(R.id.fl_collage).performClick();
        assertEquals("market://details?id=com.collage.maker.photo.editor.photogrid.stickers&referrer=nega", HomeTest.next(s));
        s.findViewById(R.id.btn_back).performClick();
        assertTrue(s.isFinishing());
    }

    /**
     * A DialogFragment shown by a click is committed later, so without executePendingTransactions
     * the lookup could return null right after the click; it returns null once the dialog has been
     * removed.
     */
    static RateDialog rateDialog(android.support.v4.app.FragmentActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return (RateDialog) activity.getSupportFragmentManager().findFragmentByTag(RateDialog.class.getName());
    }
}
