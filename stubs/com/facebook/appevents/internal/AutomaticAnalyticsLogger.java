// Stand-in for the Facebook Android SDK (facebook-core, not used here): logs what it is given.
package com.facebook.appevents.internal;

/** SDK settings. */
public final class AutomaticAnalyticsLogger {
    /** Whether in-app purchases are logged automatically: this stand-in never does. */
    public static boolean isImplicitPurchaseLoggingEnabled() {
        return false;
    }
}
