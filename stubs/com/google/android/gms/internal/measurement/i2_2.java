// Stand-in for the analytics SDK (not served under these names): logs what it is given.
package com.google.android.gms.internal.measurement;

import android.util.Log;

/** The measurement client: logs each event. */
public final class i2_2 {
    public void b(x1_2 event) {
        Log.i("Analytics", "event " + event.name + " " + event.bundle);
    }
}
