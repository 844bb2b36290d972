// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package mb;

import java.io.IOException;

/** A response body, read in full before the callback runs. */
public final class b0_2 {
    public final String text;

    public b0_2(String text) {
        this.text = text;
    }

    /** The body text (already read, so no read error can happen here). */
    public String d() throws IOException {
        return text;
    }
}
