// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package gc;

/** Result callback of a b_2 call, run on the platform executor. */
public interface d_2<T> {
    /** Any HTTP response, whatever its code. */
    void b(b_2<T> call, c0_2<T> response);

    /** The call failed (network error, or the body could not be read). */
    void a(b_2<T> call, Throwable t);
}
