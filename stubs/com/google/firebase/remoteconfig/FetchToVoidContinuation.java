// Stand-in for Firebase Remote Config's fetch continuation: a successful fetch task becomes a Task<Void>.
package com.google.firebase.remoteconfig;

import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FetchToVoidContinuation implements SuccessContinuation<ConfigContainer, Void> {
    public static final FetchToVoidContinuation INSTANCE = new FetchToVoidContinuation();

    @Override public Task<Void> then(ConfigContainer fetched) {
        return Tasks.forResult(null);
    }
}
