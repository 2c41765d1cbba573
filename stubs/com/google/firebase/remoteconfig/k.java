// Stand-in for Firebase Remote Config's fetch-status listener: records whether the last fetch succeeded
// (-1) or failed (1).
package com.google.firebase.remoteconfig;

import com.google.android.gms.internal.firebase_remote_config.zzeo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class k implements OnCompleteListener<zzeo> {
    private final FirebaseRemoteConfig config;

    public k(FirebaseRemoteConfig config) {
        this.config = config;
    }

    @Override public void onComplete(Task<zzeo> task) {
        config.i.lastFetchStatus = task.isSuccessful() ? -1 : 1;
    }
}
