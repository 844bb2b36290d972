/*
 * Declares the HTTP calls behind the reporter's Retrofit proxy. Each passes its address through
 * @Url, so a relative path resolves against the base URL while a full URL overrides it.
 */
package app.reporting;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface ReportApi {

    @GET
    Call<ResponseBody> get(@Url String url);

    @GET
    Call<ResponseBody> getWithQuery(@Url String url, @QueryMap HashMap<String, String> params);

    @POST
    Call<ResponseBody> postJson(@Url String path, @Body RequestBody body, @QueryMap HashMap<String, String> params);
}
