// Stand-in for Firebase Remote Config's activation listener: once a fetched set is active, the fetched
// slot is emptied, so the same set is not activated twice.
package com.google.firebase.remoteconfig;

import com.google.android.gms.internal.firebase_remote_config.zzeo;
import com.google.android.gms.tasks.OnSuccessListener;

public final class j implements OnSuccessListener<zzeo> {
    private final FirebaseRemoteConfig config;

    public j(FirebaseRemoteConfig config) {
        this.config = config;
    }

    @Override public void onSuccess(zzeo activated) {
        config.e.zzb(null);
    }
}
