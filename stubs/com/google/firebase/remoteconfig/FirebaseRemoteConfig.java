// Stand-in for Firebase Remote Config: three value sets (fetched e, active f, defaults g), a fetch handler
// (h, reading a local file, see zzen) and settings (i). getString reads the active set, then the defaults.
// The real library takes its context from its start-up provider; this one takes the running application.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;

import com.google.android.gms.internal.firebase_remote_config.zzei;
import com.google.android.gms.internal.firebase_remote_config.zzen;
import com.google.android.gms.internal.firebase_remote_config.zzeo;
import com.google.android.gms.internal.firebase_remote_config.zzes;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    public final Context b;
    public final Executor d = TaskExecutors.MAIN_THREAD;
    public final zzei e = new zzei();
    public final zzei f = new zzei();
    public final zzei g = new zzei();
    public final zzen h = new zzen(e);
    public final zzes i = new zzes();

    private FirebaseRemoteConfig(Context context) {
        this.b = context;
    }

    /** One instance per running application; throws while no application runs. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context app = ActivityThread.currentApplication();
        if (app == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        if (instance == null || instance.b != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public String getString(String key) {
        for (zzei set : new zzei[] {f, g}) {
            zzeo values = set.zzcn();
            if (values != null && values.zzcq().containsKey(key)) {
                return values.zzcq().get(key);
            }
        }
        return "";
    }
}
