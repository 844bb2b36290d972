// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package mb;

import okhttp3.MediaType;

/** A media type. */
public final class s_2 {
    public final MediaType a;

    s_2(MediaType type) {
        a = type;
    }

    public static final class a_2 {
        /** Parses text such as "application/json"; throws when it is not valid. */
        public static s_2 b(String text) {
            return new s_2(MediaType.get(text));
        }
    }
}
