// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package gc;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

import hc.a_2;
import hc.u_2;
import hc.y_2;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Turns a ReportApi call into an OkHttp request from the method's hc annotations. */
public final class d0_2 implements InvocationHandler {
    public final e0_2 service;

    public d0_2(e0_2 service) {
        this.service = service;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
        String verb = service.b(method);
        HttpUrl url = service.baseUrl.url;
        Map<String, String> query = null;
        RequestBody body = null;
        Annotation[][] params = method.getParameterAnnotations();
        for (int i = 0; i < params.length; i++) {
            for (Annotation a : params[i]) {
                if (a instanceof y_2) {
                    // Absolute URLs stay as they are; paths resolve against the base URL.
                    url = service.baseUrl.url.resolve((String) args[i]);
                    if (url == null) throw new IllegalArgumentException("Bad URL: " + args[i]);
                } else if (a instanceof u_2) {
                    query = (Map<String, String>) args[i];
                } else if (a instanceof a_2) {
                    body = ((mb.y_2) args[i]).a;
                }
            }
        }
        HttpUrl.Builder builder = url.newBuilder();
        if (query != null) query.forEach(builder::addEncodedQueryParameter);
        Request request = new Request.Builder().url(builder.build()).method(verb, body).build();
        return new b_2<>(service.client.okHttp.newCall(request), service.executor);
    }
}
