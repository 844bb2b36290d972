package analytics;

import android.content.Context;

/**
 * Finds the package that holds the app's resources.
 */
public final class ResourcePackage {

    /** The app's own package, where its generated resources (such as google_app_id) live. */
    public static String resolve(Context context) {
        return context.getPackageName();
    }
}
