// Stand-in for the Facebook Android SDK (facebook-core, not used here): logs what it is given.
package com.facebook.internal.instrument.crashshield;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Crash shield: an object whose call threw is skipped afterwards. */
public final class CrashShieldHandler {
    static final Set<Object> crashed = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    /** True once a call on obj has thrown. */
    public static boolean isObjectCrashing(Object obj) {
        return crashed.contains(obj);
    }

    /** Logs the error and marks obj as crashing. */
    public static void handleThrowable(Throwable t, Object obj) {
        crashed.add(obj);
        Log.e("CrashShield", "call on " + obj + " failed", t);
    }
}
