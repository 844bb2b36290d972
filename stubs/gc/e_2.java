// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package gc;

/** Java 8 future adapter factory; only added when z_2.a is set. */
public final class e_2 extends c_2.a_2 {
    public static final c_2.a_2 a = new e_2();
}
