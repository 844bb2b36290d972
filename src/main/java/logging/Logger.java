package logging;

import android.util.Log;

/** Writes caught errors to the system log. */
public final class Logger {
    public static final Logger instance = new Logger();

    public void log(Throwable throwable) {
        Log.e("HiVpn", "caught", throwable);
    }
}
