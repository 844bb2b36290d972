package app.reporting;

import okhttp3.OkHttpClient;

/** The one HTTP client that every EventReporter sends through. */
public final class HttpClientHolder {
    public static volatile HttpClientHolder instance;
    public final mb.u_2 client = new mb.u_2(new OkHttpClient());
}
