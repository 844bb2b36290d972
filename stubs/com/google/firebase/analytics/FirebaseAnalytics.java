// Stand-in for Firebase Analytics (firebase-analytics): logs what it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** One analytics instance for the app; it logs each event. */
public final class FirebaseAnalytics {
    static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("Analytics", "event " + name + " " + params);
    }
}
