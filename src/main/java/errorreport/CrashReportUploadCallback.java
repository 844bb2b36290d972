package errorreport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Deletes the sent reports' files once the server answers 200; otherwise they stay for a later try.
 */
public final class CrashReportUploadCallback implements Callback<ResponseBody> {

    public final List<CrashReportFile> reports;

    public CrashReportUploadCallback(List<CrashReportFile> reports) {
        this.reports = reports;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.code() == 200) {
            for (CrashReportFile report : reports) {
                report.file.delete();
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Keeps the files: a failed send is tried again next time.
    }
}
