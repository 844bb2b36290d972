// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package gc;

import java.io.IOException;
import java.util.concurrent.Executor;

import mb.b0_2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** One request, run by OkHttp; the body is read as text on OkHttp's thread. */
public final class b_2<T> {
    public final Call call;
    public final Executor executor;

    public b_2(Call call, Executor executor) {
        this.call = call;
        this.executor = executor;
    }

    /** Enqueues the request; the callback then runs on the executor. */
    @SuppressWarnings("unchecked")
    public void l(d_2<T> callback) {
        b_2<T> self = this;
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response r) {
                try (r) {
                    T body = r.isSuccessful() ? (T) new b0_2(r.body().string()) : null;
                    c0_2<T> response = new c0_2<>(new c0_2.a_2(r.code()), body);
                    executor.execute(() -> callback.b(self, response));
                } catch (IOException e) {
                    onFailure(c, e);
                }
            }

            @Override
            public void onFailure(Call c, IOException e) {
                executor.execute(() -> callback.a(self, e));
            }
        });
    }
}
