// Stand-in for Firebase Analytics: a(name) logs an event; with no analytics server, events go to logcat.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void a(String event) {
        Log.i("FirebaseAnalytics", "event: " + event);
    }
}
