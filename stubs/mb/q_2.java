// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package mb;

import java.util.List;

import okhttp3.HttpUrl;

/** A parsed URL; f holds its path segments ("" last when it ends in "/"). */
public final class q_2 {
    public final HttpUrl url;
    public final List<String> f;

    public q_2(HttpUrl url) {
        this.url = url;
        f = url.pathSegments();
    }

    @Override
    public String toString() {
        return url.toString();
    }

    /** URL builder. */
    public static final class a_2 {
        HttpUrl url;

        /** Parses url, resolved against base when one is given; throws when it is not valid. */
        public void d(q_2 base, String url) {
            this.url = base == null ? HttpUrl.get(url) : base.url.resolve(url);
            if (this.url == null) throw new IllegalArgumentException("Bad URL: " + url);
        }

        public q_2 a() {
            return new q_2(url);
        }
    }
}
