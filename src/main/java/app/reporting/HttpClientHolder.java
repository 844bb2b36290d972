package app.reporting;

import okhttp3.OkHttpClient;

/** The one HTTP client that every EventReporter sends through. */
public final class HttpClientHolder {
    public static volatile HttpClientHolder instance;
    public OkHttpClient client = new OkHttpClient();
}
