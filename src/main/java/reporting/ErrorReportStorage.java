package reporting;

import app.reporting.EventReporter;

import com.hi.proxyserver.vpn.fast.master.app.HiApplication;

import gc.d_2;

import java.io.File;
import java.util.Collections;

import mb.b0_2;
import mb.s_2;
import mb.y_2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Where error reports are kept, and how they are sent.
 */
public final class ErrorReportStorage {

    /** The reports folder under the app's files, made when missing; null if it cannot be made. */
    public static File getReportDir() {
        File dir = new File(HiApplication.instance.getFilesDir(), "error_reports");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /**
     * Posts {key: reports} the way EventReporter posts its reports; the callback gets the answer.
     */
    public static void sendReports(String key, JSONArray reports, d_2<b0_2> callback) {
        String json = new JSONObject(Collections.singletonMap(key, reports)).toString();
        EventReporter.getInstance().api.postJson("/strait/libation/police",
                        y_2.a_2.a(json, s_2.a_2.b("application/json")), EventReporter.buildQueryParams())
                .l(callback);
    }
}
