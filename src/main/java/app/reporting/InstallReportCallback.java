/*
 * Stores an install report as an InfoEntity named postInstall only when its post fails at the
 * transport level; any HTTP reply, whatever its status, is ignored.
 */
package app.reporting;

import com.google.gson.JsonObject;
import com.hi.proxyserver.vpn.fast.master.info.InfoEntity;
import com.hi.proxyserver.vpn.fast.master.info.InfoStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

// Keeps the install report locally when sending it fails.
public final class InstallReportCallback implements Callback<ResponseBody> {

    /**
     * The report built by reportInstallReferrer, serialized only when onFailure runs.
     */
    public final JsonObject json;

    public InstallReportCallback(JsonObject json) {
        this.json = json;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        InfoEntity entity = new InfoEntity();
        entity.infoName = "postInstall";
        entity.infoJson = json.toString();
        entity.infoCreateTime = System.currentTimeMillis();
        InfoStore.box.put(entity);
    }
}
