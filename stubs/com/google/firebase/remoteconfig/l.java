// Stand-in for Firebase Remote Config's fetch continuation: a successful fetch task becomes a Task<Void>.
package com.google.firebase.remoteconfig;

import com.google.android.gms.internal.firebase_remote_config.zzeo;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class l implements SuccessContinuation<zzeo, Void> {
    public static final l a = new l();

    @Override public Task<Void> then(zzeo fetched) {
        return Tasks.forResult(null);
    }
}
