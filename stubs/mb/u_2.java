// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package mb;

import okhttp3.OkHttpClient;

/** The HTTP client: every request goes through okHttp (tests may swap it). */
public final class u_2 {
    public OkHttpClient okHttp;

    public u_2(OkHttpClient okHttp) {
        this.okHttp = okHttp;
    }
}
