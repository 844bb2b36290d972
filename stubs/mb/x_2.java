// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package mb;

import okhttp3.RequestBody;

/** The request body made by y_2.a_2.a. */
public final class x_2 extends y_2 {
    x_2(RequestBody body) {
        super(body);
    }
}
