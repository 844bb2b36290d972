// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package gc;

/** An HTTP response: the raw status in a, the body in b (null unless the code is 2xx). */
public final class c0_2<T> {
    public final a_2 a;
    public final T b;

    public c0_2(a_2 raw, T body) {
        a = raw;
        b = body;
    }

    /** The raw response: d is the HTTP status code. */
    public static final class a_2 {
        public final int d;

        public a_2(int code) {
            d = code;
        }
    }
}
