package errorreport;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One saved error report: a JSON file with "errorMessage" and "timestamp".
 */
public final class CrashReportFile {

    public final File file;
    /** The report's JSON; empty when the file cannot be read or parsed. */
    public final JSONObject json;
    /** Null when missing or unreadable. */
    public final String errorMessage;
    /** Null when missing or unreadable. */
    public final Long timestamp;

    public CrashReportFile(File file) {
        this.file = file;
        JSONObject read;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            read = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            read = new JSONObject();
        }
        json = read;
        errorMessage = json.isNull("errorMessage") ? null : json.optString("errorMessage");
        timestamp = json.isNull("timestamp") ? null : json.optLong("timestamp");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
