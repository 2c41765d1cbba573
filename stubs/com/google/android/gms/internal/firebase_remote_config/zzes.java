// Stand-in for Firebase Remote Config's settings store: developer mode and the last fetch's status.
package com.google.android.gms.internal.firebase_remote_config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public final class zzes {
    /** No fetch yet; the fetch listener sets -1 after a success, 1 after a failure. */
    public int lastFetchStatus = 0;
    private boolean developerMode;

    public void zzb(boolean developerMode) {
        this.developerMode = developerMode;
    }

    public boolean isDeveloperModeEnabled() {
        return developerMode;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.a = developerMode;
        return new FirebaseRemoteConfigInfo(builder.build());
    }
}
