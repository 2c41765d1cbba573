// Stand-in for Firebase Remote Config's activation listener: once a fetched set is active, the fetched
// slot is emptied, so the same set is not activated twice.
package com.google.firebase.remoteconfig;

import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.android.gms.tasks.OnSuccessListener;

public final class FetchedConfigsClearer implements OnSuccessListener<ConfigContainer> {
    private final FirebaseRemoteConfig config;

    public FetchedConfigsClearer(FirebaseRemoteConfig config) {
        this.config = config;
    }

    @Override public void onSuccess(ConfigContainer activated) {
        config.fetchedConfigsCache.put(null);
    }
}
