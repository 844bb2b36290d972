// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package mb;

import okhttp3.RequestBody;

/** A request body; a is what OkHttp sends. */
public abstract class y_2 {
    public final RequestBody a;

    y_2(RequestBody body) {
        a = body;
    }

    public static final class a_2 {
        /** A body holding text of the given media type. */
        public static x_2 a(String text, s_2 type) {
            return new x_2(RequestBody.create(text, type.a));
        }
    }
}
