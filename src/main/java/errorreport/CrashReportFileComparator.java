package errorreport;

import java.util.Comparator;

/**
 * Orders reports newest first; both must have a timestamp.
 */
public final class CrashReportFileComparator implements Comparator<CrashReportFile> {

    public static final CrashReportFileComparator INSTANCE = new CrashReportFileComparator();

    @Override
    public int compare(CrashReportFile a, CrashReportFile b) {
        return Long.compare(b.timestamp, a.timestamp);
    }
}
