package app.reporting;

import com.hi.proxyserver.vpn.fast.master.info.InfoEntity;
import com.hi.proxyserver.vpn.fast.master.info.InfoStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import io.objectbox.Box;
import io.objectbox.Cursor;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Handles the result of sending a list of stored events. A response changes nothing, while a call
 * failure raises each event's infoRetry by one and saves the list.
 */
public final class FailedEventRetry implements Callback<ResponseBody> {

    public final List<InfoEntity> events;

    public FailedEventRetry(List<InfoEntity> events) {
        this.events = events;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        for (InfoEntity entity : events) {
            entity.infoRetry++;
        }
        // Writes the updated events back in one transaction
        Box<InfoEntity> box = InfoStore.box;
        // An empty list opens no cursor. Otherwise all puts share one cursor, and box.releaseWriter
        // runs even if a put throws.
        if (events != null && !events.isEmpty()) {
            Cursor<InfoEntity> cursor = box.getWriter();
            try {
                for (InfoEntity entity : events) {
                    cursor.put(entity);
                }
                box.commitWriter(cursor);
            } finally {
                box.releaseWriter(cursor);
            }
        }
    }
}
