// Stand-in for Firebase Remote Config's fetch-status listener: reports whether the last fetch succeeded.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.internal.firebase_remote_config.zzeo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class k implements OnCompleteListener<zzeo> {
    public k(FirebaseRemoteConfig config) {
    }

    @Override public void onComplete(Task<zzeo> task) {
        Log.i("FirebaseRemoteConfig", task.isSuccessful() ? "fetch succeeded" : "fetch failed");
    }
}
