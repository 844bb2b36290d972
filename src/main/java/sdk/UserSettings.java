package sdk;

import util.ConsentChecker;

/**
 * The user's choices that the SDK follows.
 */
public final class UserSettings {

    /** Logging (and so error reporting) follows the user's consent to send reports. */
    public static boolean isLoggingEnabled() {
        return ConsentChecker.isAllowed();
    }
}
