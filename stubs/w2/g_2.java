// Stand-in for the analytics SDK (not served under these names): logs what it is given.
package w2;

/** SDK settings. */
public final class g_2 {
    /** Whether in-app purchases are logged automatically: this stand-in never does. */
    public static boolean a() {
        return false;
    }
}
