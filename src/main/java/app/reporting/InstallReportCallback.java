package app.reporting;

import com.google.gson.JsonObject;
import com.hi.proxyserver.vpn.fast.master.info.InfoEntity;
import com.hi.proxyserver.vpn.fast.master.info.InfoStore;

import gc.b_2;
import gc.c0_2;
import gc.d_2;

import mb.b0_2;

// Keeps the install report locally when sending it fails.
public final class InstallReportCallback implements d_2<b0_2> {

    public final JsonObject json;

    public InstallReportCallback(JsonObject json) {
        this.json = json;
    }

    @Override
    public void b(b_2<b0_2> call, c0_2<b0_2> response) {

    }

    /**
     * The whole report JSON is stored as a "postInstall" row stamped with the current time.
     */
    @Override
    public void a(b_2<b0_2> call, Throwable t) {
        InfoEntity entity = new InfoEntity();
        entity.infoName = "postInstall";
        entity.infoJson = json.toString();
        entity.infoCreateTime = System.currentTimeMillis();
        InfoStore.box.put(entity);
    }
}
