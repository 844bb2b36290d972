// Stand-in for the Facebook Android SDK (facebook-core, not used here): logs what it is given.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/** App events logger: logs purchases. */
public final class AppEventsLoggerImpl {
    public static String TAG = "AppEventsLogger";

    /** Logs for the given app id (null: the app's own). */
    public AppEventsLoggerImpl(Context context, String appId) {
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle bundle, boolean implicit) {
        Log.i(TAG, "purchase " + amount + " " + currency + " " + bundle + (implicit ? " (implicit)" : ""));
    }
}
