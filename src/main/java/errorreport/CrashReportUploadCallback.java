package errorreport;

import gc.b_2;
import gc.c0_2;
import gc.d_2;

import java.util.List;

import mb.b0_2;

/**
 * Deletes the sent reports' files once the server answers 200; otherwise they stay for a later try.
 */
public final class CrashReportUploadCallback implements d_2<b0_2> {

    public final List<CrashReportFile> reports;

    public CrashReportUploadCallback(List<CrashReportFile> reports) {
        this.reports = reports;
    }

    @Override
    public void b(b_2<b0_2> call, c0_2<b0_2> response) {
        if (response.a.d == 200) {
            for (CrashReportFile report : reports) {
                report.file.delete();
            }
        }
    }

    @Override
    public void a(b_2<b0_2> call, Throwable t) {
        // Keeps the files: a failed send is tried again next time.
    }
}
