package app.reporting;

import gc.b_2;

import hc.a_2;
import hc.f_2;
import hc.o_2;
import hc.u_2;
import hc.y_2;

import java.util.HashMap;

import mb.b0_2;

/**
 * Methods here must stay non-generic, because EventReporter's constructor rejects type parameters
 * on this interface or its parents.
 */
public interface ReportApi {

    @f_2
    b_2<b0_2> get(@y_2 String url);

    @f_2
    b_2<b0_2> getWithQuery(@y_2 String url, @u_2 HashMap<String, String> params);

    @o_2
    b_2<b0_2> postJson(@y_2 String path, @a_2 mb.y_2 body, @u_2 HashMap<String, String> params);
}
