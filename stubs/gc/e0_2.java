// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package gc;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Executor;

import hc.f_2;
import hc.o_2;
import mb.q_2;
import mb.u_2;

/** The HTTP service behind the ReportApi proxy. */
public final class e0_2 {
    public final u_2 client;
    public final q_2 baseUrl;
    public final Executor executor;
    /** Check every method when built; off, each is checked on its first call. */
    public boolean g;

    public e0_2(u_2 client, q_2 baseUrl, List converters, List adapterFactories, Executor executor) {
        this.client = client;
        this.baseUrl = baseUrl;
        this.executor = executor;
    }

    /** The HTTP verb of an API method; throws when it has neither GET nor POST. */
    public String b(Method method) {
        if (method.isAnnotationPresent(f_2.class)) return "GET";
        if (method.isAnnotationPresent(o_2.class)) return "POST";
        throw new IllegalArgumentException("No GET or POST on " + method.getName());
    }
}
