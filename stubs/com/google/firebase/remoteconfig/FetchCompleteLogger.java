// Stand-in for Firebase Remote Config's fetch-status listener: reports whether the last fetch succeeded.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class FetchCompleteLogger implements OnCompleteListener<ConfigContainer> {
    public FetchCompleteLogger(FirebaseRemoteConfig config) {
    }

    @Override public void onComplete(Task<ConfigContainer> task) {
        Log.i("FirebaseRemoteConfig", task.isSuccessful() ? "fetch succeeded" : "fetch failed");
    }
}
