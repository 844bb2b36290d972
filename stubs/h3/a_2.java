// Stand-in for the analytics SDK (not served under these names): logs what it is given.
package h3;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Crash shield: an object whose call threw is skipped afterwards. */
public final class a_2 {
    static final Set<Object> crashed = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    /** True once a call on obj has thrown. */
    public static boolean b(Object obj) {
        return crashed.contains(obj);
    }

    /** Logs the error and marks obj as crashing. */
    public static void a(Object obj, Throwable t) {
        crashed.add(obj);
        Log.e("CrashShield", "call on " + obj + " failed", t);
    }
}
