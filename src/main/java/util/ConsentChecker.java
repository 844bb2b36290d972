package util;

/**
 * Stored switches, both off until something stores true.
 */
public final class ConsentChecker {
    /** May reports be sent. */
    public static boolean isAllowed() {
        return PrefsStore.getBoolean("Hi_Can_Report", false);
    }

    /** Is the speed-test flow on. */
    public static boolean isSpeedTestEnabled() {
        return PrefsStore.getBoolean("Hi_Can_Speed", false);
    }
}
