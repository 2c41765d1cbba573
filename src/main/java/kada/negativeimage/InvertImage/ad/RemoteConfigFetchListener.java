package kada.negativeimage.InvertImage.ad;

import android.support.annotation.NonNull;

import com.google.android.gms.internal.firebase_remote_config.zzeo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.j;

/**
 * Completion callback for a remote config fetch; failed tasks are ignored.
 */
public final class RemoteConfigFetchListener implements OnCompleteListener<Void> {
    public RemoteConfigFetchListener(RemoteConfigManager handler, FirebaseRemoteConfig instance) {
        this.manager = handler;
        this.config = instance;
    }

    @Override public final void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            FirebaseRemoteConfig remoteConfig = config;
            zzeo fetchedDefaults = remoteConfig.e.zzcn();
            if (fetchedDefaults != null) {
                zzeo currentDefaults = remoteConfig.f.zzcn();
                // Nothing is activated when the fetched values equal the current ones; a missing
                // current set always counts as a change.
                boolean hasChanged = currentDefaults == null || !fetchedDefaults.zzcq().equals(currentDefaults.zzcq());

                if (hasChanged) {
                    remoteConfig.f.zzb(fetchedDefaults).addOnSuccessListener(remoteConfig.d, new j(remoteConfig));
                }
            }
        }
    }

    final RemoteConfigManager manager;
    final FirebaseRemoteConfig config;
}
