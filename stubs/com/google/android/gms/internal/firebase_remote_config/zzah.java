// Stand-in for a Firebase Remote Config internal class; it names the logger that developer mode turns up.
package com.google.android.gms.internal.firebase_remote_config;

public final class zzah {
    private zzah() {
    }
}
