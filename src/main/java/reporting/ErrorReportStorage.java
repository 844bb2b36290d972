package reporting;

import app.reporting.EventReporter;

import com.hi.proxyserver.vpn.fast.master.app.HiApplication;

import retrofit2.Callback;

import java.io.File;
import java.util.Collections;

import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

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
    public static void sendReports(String key, JSONArray reports, Callback<ResponseBody> callback) {
        String json = new JSONObject(Collections.singletonMap(key, reports)).toString();
        EventReporter.getInstance().api.postJson("/strait/libation/police",
                        RequestBody.create(json, MediaType.get("application/json")), EventReporter.buildQueryParams())
                .enqueue(callback);
    }
}
