/*
 * Sends app, device and ad events to a reporting server through a Retrofit proxy of ReportApi,
 * held by a single lazily created EventReporter. Each JSON report starts from buildCommonParams,
 * and each POST carries the client id, brand and country from buildQueryParams as query
 * parameters. An impression report first looks up the public IP. Depending on two PrefsStore
 * values, it then either posts the JSON or stores it as an InfoEntity in InfoStore.box, and both
 * IP callbacks then call reportAdRevenue. Posts whose network call fails are also stored locally,
 * under the infoName postImpression or postInstall.
 */
package app.reporting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hi.proxyserver.vpn.fast.master.app.HiApplication;
import com.hi.proxyserver.vpn.fast.master.info.InfoEntity;
import com.hi.proxyserver.vpn.fast.master.info.InfoStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import util.ConsentChecker;
import util.DeviceInfo;
import util.PrefsStore;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.facebook.appevents.AppEventsLoggerImpl;
import com.facebook.appevents.internal.AutomaticAnalyticsLogger;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import t4.g_2;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executor;

public final class EventReporter {

    /**
     * Volatile, so the double-checked locking in getInstance hands a fully built reporter to other
     * threads.
     */
    public static volatile EventReporter instance;
    /**
     * Retrofit-made proxy that every network method of this class goes through.
     */
    public final ReportApi api;

    /**
     * Throws IllegalArgumentException if the base URL lacks a trailing slash, or if ReportApi or
     * any interface it extends declares type parameters. With the constant URL and interface
     * shown, neither check fires.
     */
    public EventReporter() {
        // Builds the HTTP service and the proxy implementing ReportApi
        HttpUrl baseUrl = HttpUrl.get("https://api.example/");
        List<String> pathSegments = baseUrl.pathSegments();
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        // Double-checked locking creates one HttpClientHolder, so every reporter shares its
        // OkHttpClient.
        if (HttpClientHolder.instance == null) {
            synchronized (HttpClientHolder.class) {
                if (HttpClientHolder.instance == null) {
                    HttpClientHolder.instance = new HttpClientHolder();
                }
            }
        }
        OkHttpClient client = HttpClientHolder.instance.client;
        Objects.requireNonNull(client, "client == null");
        // Callbacks run on the main thread, as they do on Android.
        Executor executor = new Handler(Looper.getMainLooper())::post;
        Retrofit service = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .callbackExecutor(executor).build();
        if (!ReportApi.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Breadth-first walk over ReportApi and every interface it extends, rejecting any generic
        // one, since Retrofit cannot build a proxy for type parameters.
        ArrayDeque<Class<?>> deque = new ArrayDeque<>(1);
        deque.add(ReportApi.class);
        while (!deque.isEmpty()) {
            Class<?> type = deque.removeFirst();
            if (type.getTypeParameters().length != 0) {
                StringBuilder builder = new StringBuilder("Type parameters are unsupported on ");
                builder.append(type.getName());
                if (type != ReportApi.class) {
                    builder.append(" which is an interface of ");
                    builder.append(ReportApi.class.getName());
                }
                throw new IllegalArgumentException(builder.toString());
            }
            // Queues super-interfaces so inherited declarations are checked too; the loop ends
            // once no interfaces remain.
            Collections.addAll(deque, type.getInterfaces());
        }
        // Every ReportApi call goes through the service's proxy.
        this.api = service.create(ReportApi.class);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a reporter.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Asks ifconfig.me for the public IP as plain text. When ConsentChecker.isAllowed() is false,
     * no request is sent and the callback is never invoked.
     */
    public void fetchPublicIp(Callback<ResponseBody> callback) {
        if (!ConsentChecker.isAllowed()) return;
        api.get("https://ifconfig.me/ip").enqueue(callback);
    }

    /**
     * Builds an impression report from the common params plus the ad fields. It returns at once
     * without consent. The json object is shared with the callbacks below and gains ritz and below
     * only after the IP request settles.
     */
    public void reportImpression(g_2 revData, String adUnit, String network, String format, String revenueCurrency) {
        if (!ConsentChecker.isAllowed()) return;
        JsonObject json = buildCommonParams();
        json.addProperty("dogtooth", revData.b);
        json.addProperty("satiety", "USD");
        json.addProperty("balboa", "Facebook");
        json.addProperty("fmc", "admob");
        json.addProperty("salesmen", network);
        json.addProperty("kamikaze", adUnit);
        json.addProperty("maroon", "");
        json.addProperty("cull", revenueCurrency);
        // Maps revData.a to a label: 0 UNKNOWN, 1 ESTIMATED, 2 PUBLISHER_PROVIDED, 3 PRECISE, and
        // any other value, such as 7 or -1, Invalid.
        int precisionType = revData.a;
        json.addProperty("harmony", precisionType != 0
                ? precisionType != 1 ? precisionType != 2 ? precisionType != 3 ? "Invalid" : "PRECISE" : "PUBLISHER_PROVIDED" : "ESTIMATED"
                : "UNKNOWN");
        json.addProperty("pinch", format);

        fetchPublicIp(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-200 reply or a null body adds no fields and stores nothing; only the
                    // reportAdRevenue call below still runs.
                    if (response.code() == 200 && response.body() != null) {
                        // string() reads the whole body and can throw IOException, which the catch
                        // below handles by storing the report with an empty ritz.
                        json.addProperty("ritz", response.body().string());
                        json.addProperty("below", "carboy");

                        // Posts only when Hi_Can_Info_Imp equals hiinfoal in any letter case, or
                        // hiinfore with App_Is_Refer122 true. The default off, or hiinfore with
                        // the flag false, stores the report instead.
                        String impFlag = PrefsStore.getString("Hi_Can_Info_Imp", "off");
                        boolean isReferred = PrefsStore.getBoolean("App_Is_Refer122", false);
                        boolean shouldSend = impFlag.equalsIgnoreCase("hiinfoal") ||
                                (impFlag.equalsIgnoreCase("hiinfore") && isReferred);

                        if (shouldSend) {
                            RequestBody req = RequestBody.create(json.toString(), MediaType.get("application/json"));
                            // Any HTTP reply, whatever its status, ends in the empty onResponse.
                            // Only a transport failure reaches onFailure, which keeps a copy of
                            // the report.
                            api.postJson("/strait/libation/police", req, buildQueryParams())
                                    .enqueue(new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {}

                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            InfoEntity entity = new InfoEntity();
                                            entity.infoName = "postImpression";
                                            entity.infoJson = json.toString();
                                            entity.infoCreateTime = System.currentTimeMillis();
                                            InfoStore.box.put(entity);
                                        }
                                    });
                        } else {
                            // Reports held back by the flags are stored under postImpression, the
                            // same name used when a post's network call fails.
                            InfoEntity entity = new InfoEntity();
                            entity.infoName = "postImpression";
                            entity.infoJson = json.toString();
                            entity.infoCreateTime = System.currentTimeMillis();
                            InfoStore.box.put(entity);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // ritz is set empty so the stored report still carries the field.
                    json.addProperty("ritz", "");
                    json.addProperty("below", "carboy");
                    InfoEntity entity = new InfoEntity();
                    entity.infoName = "postImpression";
                    entity.infoJson = json.toString();
                    entity.infoCreateTime = System.currentTimeMillis();
                    InfoStore.box.put(entity);
                }
                // Reached after a 200 reply, a non-200 reply or an IOException, so revenue is
                // logged whether or not the report was sent.
                reportAdRevenue(EventReporter.this, revData);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // When the IP lookup itself fails, the report is stored with an empty ritz and not
                // posted.
                json.addProperty("ritz", "");
                json.addProperty("below", "carboy");
                InfoEntity entity = new InfoEntity();
                entity.infoName = "postImpression";
                entity.infoJson = json.toString();
                entity.infoCreateTime = System.currentTimeMillis();
                InfoStore.box.put(entity);
                reportAdRevenue(EventReporter.this, revData);
            }
        });
    }

    /**
     * Logs impression revenue to Firebase Analytics and to AppEventsLoggerImpl. Any exception is
     * printed and swallowed, so failures never reach the caller.
     */
    public static void reportAdRevenue(EventReporter reporter, g_2 revData) {
        try {
            // Uses the same mapping as reportImpression, e.g. 2 gives PUBLISHER_PROVIDED.
            int precisionType = revData.a;
            String precision = precisionType != 0
                    ? precisionType != 1 ? precisionType != 2 ? precisionType != 3 ? "Invalid" : "PRECISE" : "PUBLISHER_PROVIDED" : "ESTIMATED"
                    : "UNKNOWN";
            Bundle bundle = new Bundle();
            bundle.putDouble("value", revData.b);
            bundle.putString("currency", "USD");
            bundle.putString("precisionType", precision);

            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(HiApplication.instance);
            analytics.logEvent("Ad_Impression_Revenue", bundle);

            SharedPreferences sp = PrefsStore.prefs;
            // previousImpCache accumulates amounts until they reach 0.01. For example, 0.004 then
            // 0.007: the first sum of 0.004 is stored, and the second reaches 0.011, logs
            // Total_Ads_Revenue_001 with 0.011 and resets the cache to 0. The sum is cast to
            // float, so it keeps float precision only.
            float previousVal = sp.getFloat("previousImpCache", 0);
            float newVal = (float) (previousVal + revData.b);
            if (newVal >= 0.01) {
                Bundle rev001 = new Bundle();
                rev001.putDouble("value", newVal);
                rev001.putString("currency", "USD");
                analytics.logEvent("Total_Ads_Revenue_001", rev001);
                PrefsStore.editor.putFloat("previousImpCache", 0f);
            } else {
                PrefsStore.editor.putFloat("previousImpCache", newVal);
            }
            // commit writes synchronously, so the cache is saved before the AppEventsLoggerImpl
            // purchase below is logged.
            PrefsStore.editor.commit();

            Bundle extra = new Bundle();
            extra.putString("precisionType", precision);
            // A new logger is made on each call and records revData.b as a USD purchase, with the
            // precision label as its only extra parameter.
            AppEventsLoggerImpl logger = new AppEventsLoggerImpl(HiApplication.instance, null);
            BigDecimal amount = BigDecimal.valueOf(revData.b);
            Currency currency = Currency.getInstance("USD");
            // Nothing goes through logger when CrashShieldHandler.isObjectCrashing(logger) is true. A
            // Throwable raised while logging goes to CrashShieldHandler.handleThrowable instead of
            // propagating.
            if (!CrashShieldHandler.isObjectCrashing(logger)) {
                try {
                    // Only logs a warning; the purchase is logged whether or not implicit purchase
                    // logging is on.
                    if (AutomaticAnalyticsLogger.isImplicitPurchaseLoggingEnabled()) {
                        Log.w(AppEventsLoggerImpl.TAG,
                                "You are logging purchase events while auto-logging of in-app purchase is enabled in the SDK. Make sure you don't log duplicate events");
                    }
                    logger.logPurchase(amount, currency, extra, false);
                } catch (Throwable t) {
                    CrashShieldHandler.handleThrowable(t, logger);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the common params plus a nested catchy object holding referrer details and the app's
     * install and update times. No IP lookup or PrefsStore flag is involved. InstallReportCallback
     * keeps the JSON if the post's network call fails.
     */
    public void reportInstallReferrer(ReferrerDetails details) {
        JsonObject json = buildCommonParams();

        JsonObject ref = new JsonObject();
        ref.addProperty("throng", "build/" + Build.ID);
        ref.addProperty("neuter", details.getInstallReferrer());
        ref.addProperty("von", details.getInstallVersion());
        ref.addProperty("jug", HiApplication.instance.installTag);
        ref.addProperty("gush", "shine");
        ref.addProperty("rode", details.getReferrerClickTimestampSeconds());
        ref.addProperty("athens", details.getInstallBeginTimestampSeconds());
        ref.addProperty("helpful", details.getReferrerClickTimestampServerSeconds());
        ref.addProperty("meager", details.getInstallBeginTimestampServerSeconds());
        ref.addProperty("bagley", DeviceInfo.getInstallTime(HiApplication.instance));
        ref.addProperty("portent", DeviceInfo.getUpdateTime(HiApplication.instance));
        Boolean instantParam = details.getGooglePlayInstantParam();
        // The key orono is present even when the referrer gives no instant flag, holding JSON null
        // in that case.
        ref.add("orono", instantParam == null ? JsonNull.INSTANCE : new JsonPrimitive(instantParam));
        json.add("catchy", ref);

        RequestBody req = RequestBody.create(json.toString(), MediaType.get("application/json"));
        api.postJson("/strait/libation/police", req, buildQueryParams())
                .enqueue(new InstallReportCallback(json));
    }

    /**
     * Gathers app and device attributes into a fresh JSON object. spare gets a new random UUID and
     * suitcase the current time on each call, so each report has its own. Errors reading the
     * version name or advertising id leave those fields empty.
     */
    public static JsonObject buildCommonParams() {
        JsonObject json = new JsonObject();
        // Density is a scale factor, so a density of 2.75 yields "2.75dpi".
        json.addProperty("inveigh", HiApplication.instance.getResources().getDisplayMetrics().density + "dpi");
        json.addProperty("pant", HiApplication.instance.getPackageName());
        json.addProperty("slavish", "gujarati");
        json.addProperty("spare", UUID.randomUUID().toString());
        Context context = HiApplication.instance;
        String version = "";
        try {
            // An exception here, such as a missing package entry, leaves assent as the empty
            // string.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {}
        json.addProperty("assent", version);
        json.addProperty("dark", Locale.getDefault().getCountry());
        json.addProperty("yardage", HiApplication.instance.clientTag);
        json.addProperty("brimful", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        json.addProperty("moisten", Settings.System.getString(HiApplication.instance.getContentResolver(), "android_id"));
        json.addProperty("not", android.os.Build.MODEL);
        String adId = "";
        try {
            // getAdvertisingIdInfo blocks and throws when called on the main thread; the exception
            // is caught, leaving luther empty in that case.
            adId = AdvertisingIdClient.getAdvertisingIdInfo(HiApplication.instance).getId().toString();
        } catch (Exception e) {}
        json.addProperty("luther", adId);
        json.addProperty("entendre", ((TelephonyManager) HiApplication.instance.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
        json.addProperty("scissor", android.os.Build.VERSION.RELEASE);
        json.addProperty("homotopy", "gp");
        // Raw offset from UTC in milliseconds, without daylight saving; UTC+5:30 gives 19800000.
        json.addProperty("scm", TimeZone.getDefault().getRawOffset());
        json.addProperty("though", Build.BRAND);
        json.addProperty("round", DeviceInfo.getClientId());
        json.addProperty("wheeze", android.os.Build.MANUFACTURER);
        json.addProperty("suitcase", System.currentTimeMillis());
        // The first entry of SUPPORTED_ABIS is the device's most preferred ABI.
        json.addProperty("ekstrom", "" + Build.SUPPORTED_ABIS[0]);
        json.addProperty("rankle", android.os.Build.VERSION.SDK_INT);
        return json;
    }

    /**
     * URL-encodes the client id, brand and country for the query string of each POST. An exception
     * stops at the failing entry, and the map keeps only the entries put before it.
     */
    public static HashMap<String, String> buildQueryParams() {
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("round", URLEncoder.encode(DeviceInfo.getClientId(), "UTF-8"));
            params.put("though", URLEncoder.encode(Build.BRAND, "UTF-8"));
            params.put("dark", URLEncoder.encode(Locale.getDefault().getCountry(), "UTF-8"));
        } catch (Exception e) {}
        return params;
    }

    /**
     * Sends a device snapshot as GET query parameters to a fixed stats URL and passes the outcome
     * to the caller's callback. If building the map throws, the remaining entries are skipped but
     * the request still goes out with what was added.
     */
    public void sendDeviceInfo(Callback<ResponseBody> callback) {
        HashMap<String, String> payload = new HashMap<>();
        try {
            payload.put("round", URLEncoder.encode(DeviceInfo.getClientId(), "UTF-8"));
            payload.put("suitcase", URLEncoder.encode("" + System.currentTimeMillis(), "UTF-8"));
            payload.put("not", URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
            payload.put("pant", URLEncoder.encode(HiApplication.instance.getPackageName(), "UTF-8"));
            payload.put("scissor", URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8"));
            payload.put("stile", URLEncoder.encode("", "UTF-8"));
            String adId = "";
            try {
                // Same main-thread rule as in buildCommonParams: a throw leaves luther empty.
                adId = AdvertisingIdClient.getAdvertisingIdInfo(HiApplication.instance).getId().toString();
            } catch (Exception e) {}
            payload.put("luther", URLEncoder.encode(adId, "UTF-8"));
            // URLEncoder.encode throws on a null android_id, which skips this and every later
            // entry.
            payload.put("moisten", URLEncoder.encode(Settings.System.getString(HiApplication.instance.getContentResolver(), "android_id"), "UTF-8"));
            payload.put("slavish", URLEncoder.encode("gujarati", "UTF-8"));
            payload.put("gabon", URLEncoder.encode("", "UTF-8"));
            Context context = HiApplication.instance;
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {}
            payload.put("assent", URLEncoder.encode(version, "UTF-8"));
            payload.put("entendre", URLEncoder.encode(((TelephonyManager) HiApplication.instance.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator(), "UTF-8"));
            payload.put("rankle", URLEncoder.encode("" + android.os.Build.VERSION.SDK_INT, "UTF-8"));
            payload.put("modesto", URLEncoder.encode(UUID.randomUUID().toString(), "UTF-8"));
        } catch (Exception e) {}
        // An absolute @Url replaces the Retrofit base URL for this call.
        api.getWithQuery("https://stats.example/umbrage/butyl/fourth", payload).enqueue(callback);
    }
}
