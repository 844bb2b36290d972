// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package gc;

/** Optional converter factory; only added when z_2.a is set. */
public final class v_2 {
    public static final v_2 a = new v_2();
}
