package util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.UUID;

/** Ids and install times that reports carry. */
public final class DeviceInfo {

    /** A random id made on first use and kept in PrefsStore under "Client_Id". */
    public static synchronized String getClientId() {
        String id = PrefsStore.getString("Client_Id");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PrefsStore.putString("Client_Id", id);
        }
        return id;
    }

    /** When the app was first installed, in ms; 0 when the lookup fails. */
    public static long getInstallTime(Context context) {
        try {
            return packageInfo(context).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /** When the app was last updated, in ms; 0 when the lookup fails. */
    public static long getUpdateTime(Context context) {
        try {
            return packageInfo(context).lastUpdateTime;
        } catch (Exception e) {
            return 0;
        }
    }

    static PackageInfo packageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
