package features;

import util.PrefsStore;

/**
 * Whether the app runs restricted, a stored flag that is off when unset.
 */
public final class Restrictions {

    public static boolean isRestricted() {
        return PrefsStore.getBoolean("Hi_Is_Restricted", false);
    }
}
