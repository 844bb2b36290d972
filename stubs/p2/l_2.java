// Stand-in for the analytics SDK (not served under these names): logs what it is given.
package p2;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/** App events logger: logs purchases. */
public final class l_2 {
    public static String c = "AppEventsLogger";

    /** Logs for the given app id (null: the app's own). */
    public l_2(Context context, String appId) {
    }

    public void g(BigDecimal amount, Currency currency, Bundle bundle, boolean implicit) {
        Log.i(c, "purchase " + amount + " " + currency + " " + bundle + (implicit ? " (implicit)" : ""));
    }
}
