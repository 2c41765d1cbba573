// Stand-in for Firebase Remote Config's value-set cache: holds one container (the fetched, the active or
// the defaults set). zzcn() reads it (null when empty), zzb() replaces it.
package com.google.android.gms.internal.firebase_remote_config;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class zzei {
    private zzeo container;

    public synchronized zzeo zzcn() {
        return container;
    }

    public synchronized Task<zzeo> zzb(zzeo container) {
        this.container = container;
        return Tasks.forResult(container);
    }
}
