// Stand-in for Firebase Remote Config: three value sets (fetched, activated, defaults), a fetch handler
// (reading a local file, see ConfigFetchHandler) and its settings. getString reads the active set, then the defaults.
// The real library takes its context from its start-up provider; this one takes the running application.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;

import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    public final Context context;
    public final Executor executor = TaskExecutors.MAIN_THREAD;
    public final ConfigCacheClient fetchedConfigsCache = new ConfigCacheClient();
    public final ConfigCacheClient activatedConfigsCache = new ConfigCacheClient();
    public final ConfigCacheClient defaultConfigsCache = new ConfigCacheClient();
    public final ConfigFetchHandler fetchHandler = new ConfigFetchHandler(fetchedConfigsCache);
    public final ConfigMetadataClient metadataClient = new ConfigMetadataClient();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /** One instance per running application; throws while no application runs. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context app = ActivityThread.currentApplication();
        if (app == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        if (instance == null || instance.context != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public String getString(String key) {
        for (ConfigCacheClient set : new ConfigCacheClient[] {activatedConfigsCache, defaultConfigsCache}) {
            ConfigContainer values = set.getBlocking();
            if (values != null && values.getConfigs().containsKey(key)) {
                return values.getConfigs().get(key);
            }
        }
        return "";
    }
}
