// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package gc;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** The platform: callbacks run on the Android main thread. */
public final class z_2 {
    public static final z_2 c = new z_2();
    /** Java 8 extras (future/optional adapters): off. */
    public boolean a;

    /** Executor that posts each task to the main looper. */
    public Executor a() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
