// Stand-in for the analytics SDK (not served under these names): logs what it is given.
package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.internal.measurement.i2_2;

/** One analytics instance for the app; events go through its measurement client a. */
public final class FirebaseAnalytics {
    static final FirebaseAnalytics instance = new FirebaseAnalytics();
    public final i2_2 a = new i2_2();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }
}
