package errorreport;

import java.io.File;
import java.io.FileFilter;

/**
 * Takes report files by name: those ending in ".json".
 */
public final class CrashReportFileFilter implements FileFilter {

    public static final CrashReportFileFilter INSTANCE = new CrashReportFileFilter();

    @Override
    public boolean accept(File file) {
        return file.getName().endsWith(".json");
    }
}
