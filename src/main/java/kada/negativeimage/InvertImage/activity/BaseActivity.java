/*
 * Base activity that registers a receiver for the close-system-dialogs broadcast for its lifetime.
 * When that broadcast reports the home or recent-apps key, the activity finishes itself two
 * seconds later. Subclasses get a setContentLayout hook that runs initViews and then initData
 * after the layout is set. One shared Handler carries both the delayed finish and the one-second
 * flag reset posted in onResume, so coming back to the activity drops any pending finish.
 */
package kada.negativeimage.InvertImage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import org.galmerix.lib.activity.BMFragmentActivityTemplate;

public class BaseActivity extends BMFragmentActivityTemplate {

    /**
     * Both the delayed finish and the flag reset are posted here, so clearing this handler in
     * onResume cancels a finish that is still waiting.
     */
    private Handler   handler = new Handler();
    private Boolean homeKeyPressed = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is created and registered here and unregistered in onDestroy, which keeps
        // the registration balanced for each instance.
        homeKeyReceiver = new HomeKeyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, intentFilter);
    }

    /** Sets the layout, then lets the subclass find its views and load its data. */
    protected void setContentLayout(int layoutId) {
        setContentView(layoutId);
        initViews();
        initData();
    }

    /**
     * Empty hooks for subclasses; they run only through setContentLayout, not through a plain
     * setContentView call.
     */
    protected void initViews() {
    }

    protected void initData() {
    }

    @Override public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
    }

    @Override public void onResume() {
        super.onResume();
        // Clears every pending task, including a finish posted by the receiver. For example, if
        // home is pressed and the user returns after one second, the finish never runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override public final void run() {
                homeKeyPressed = false;
            }
        }, 1000);
    }

    // Finishes the activity shortly after the home or recent-apps key is pressed.
    final class HomeKeyReceiver extends BroadcastReceiver {
        final String reasonExtraKey = "reason";
        final String recentAppsReason = "recentapps";
        final String homeKeyReason = "homekey";

        @Override public final void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // Broadcasts without a reason extra are ignored.
                String reason = intent.getStringExtra(reasonExtraKey);
                if (reason == null) {
                    return;
                }

                if (reason.equals(homeKeyReason) || reason.equals(recentAppsReason)) {
                    homeKeyPressed = true;
                    // Two seconds after the key press the activity finishes, unless onResume
                    // clears the handler first.
                    handler.postDelayed(new Runnable() {
                        @Override public final void run() {
                            finish();
                        }
                    }, 2000);
                }
            }
        }
    }

    /**
     * Declared after the inner class and assigned in onCreate; it is null before that.
     */
    private HomeKeyReceiver homeKeyReceiver;
}
