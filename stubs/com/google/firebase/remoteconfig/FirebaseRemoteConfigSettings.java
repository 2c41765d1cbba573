// Stand-in for Firebase Remote Config's settings: a is developer mode.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    public final boolean a;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.a = builder.a;
    }

    public static final class Builder {
        public boolean a;

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
