/*
 * Activates freshly fetched remote config values after a successful fetch. onComplete reads the
 * fetched set from the config's caches and compares it with the activated set. When they differ,
 * or nothing is activated yet, it puts the fetched set into the activated cache.
 * FetchedConfigsClearer runs once that put succeeds.
 */
package kada.negativeimage.InvertImage.ad;

import android.support.annotation.NonNull;

import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FetchedConfigsClearer;

/**
 * Completion callback for a remote config fetch; failed tasks are ignored.
 */
public final class RemoteConfigFetchListener implements OnCompleteListener<Void> {
    public RemoteConfigFetchListener(RemoteConfigManager manager, FirebaseRemoteConfig instance) {
        this.manager = manager;
        this.config = instance;
    }

    @Override public final void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            FirebaseRemoteConfig remoteConfig = config;
            ConfigContainer fetchedDefaults = remoteConfig.fetchedConfigsCache.getBlocking();
            // A null fetched set ends the callback without activating anything.
            if (fetchedDefaults != null) {
                ConfigContainer currentDefaults = remoteConfig.activatedConfigsCache.getBlocking();
                // Nothing is activated when the fetched values equal the current ones; a missing
                // current set always counts as a change.
                boolean hasChanged = currentDefaults == null || !fetchedDefaults.getConfigs().equals(currentDefaults.getConfigs());

                if (hasChanged) {
                    // The clearer is a success listener, so it runs on the config's executor only
                    // after the put succeeds.
                    remoteConfig.activatedConfigsCache.put(fetchedDefaults).addOnSuccessListener(remoteConfig.executor, new FetchedConfigsClearer(remoteConfig));
                }
            }
        }
    }

    /**
     * Stored by the constructor but not read by onComplete.
     */
    final RemoteConfigManager manager;
    final FirebaseRemoteConfig config;
}
