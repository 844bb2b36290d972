/*
 * Drives the reporter and the Home screen under Robolectric against a MockWebServer, checking what
 * is posted, where it goes, and what lands in the local event store when a post fails. An
 * interceptor reroutes every request the app makes to the mock server and keeps the original host
 * in an Orig header, so tests can still assert on the intended address. The server answers "/ip"
 * with the current ip response and every other path with an empty 200. Shutting the server down
 * partway through a test turns later calls into failures, which is how the store-on-failure paths
 * are reached. Asynchronous work is drained with await and settle before any assertion.
 */
package app.reporting;

import static com.hi.proxyserver.vpn.fast.master.info.InfoEntityCursor.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.android.installreferrer.api.ReferrerDetails;
import com.hi.proxyserver.vpn.fast.master.app.HiApplication;
import com.hi.proxyserver.vpn.fast.master.home.HomeActivity;
import com.hi.proxyserver.vpn.fast.master.info.InfoEntity;
import com.hi.proxyserver.vpn.fast.master.info.InfoStore;
import com.github.shadowsocks.Core;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import t4.g_2;
import util.DeviceInfo;
import util.PrefsStore;
import testing.AppState;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    /**
     * The path that the reporting posts are matched against.
     */
    private static final String POLICE = "/strait/libation/police";
    private final MockWebServer server = new MockWebServer();
    /**
     * Volatile because tests replace it on the test thread while the server's dispatcher thread
     * reads it.
     */
    private volatile MockResponse ip = new MockResponse().setBody("1.2.3.4");

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // Any path other than /ip gets a default MockResponse, which is an empty 200.
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest r) {
                return r.getPath().equals("/ip") ? ip : new MockResponse();
            }
        });
        server.start();
        EventReporter.getInstance();
        // The rewrite changes only scheme, host and port and keeps the path and query, so take()
        // can match on the app's own path.
        HttpClientHolder.instance.client = new OkHttpClient.Builder().addInterceptor(c -> {
            HttpUrl u = c.request().url();
            return c.proceed(c.request().newBuilder().header("Orig", u.host()).url(u.newBuilder()
                    .scheme("http").host(server.getHostName()).port(server.getPort()).build()).build());
        }).build();
        // A fresh reporter replaces the shared instance once the client has been swapped.
        EventReporter.instance = new EventReporter();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, idling the main looper each round, then fails if
     * the condition is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Quiet means no OkHttp call is still running and nothing is left queued on the main looper;
     * idling inside the check first lets callbacks posted by finished calls run.
     */
    private static void settle() throws InterruptedException {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return HttpClientHolder.instance.client.dispatcher().runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /**
     * Each wait lasts up to 5 s; requests to other paths are taken and discarded, so a later
     * take() cannot see them.
     */
    private RecordedRequest take(String path) throws InterruptedException {
        for (RecordedRequest r; (r = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            if (r.getRequestUrl().encodedPath().equals(path)) return r;
        }
        throw new AssertionError("no request to " + path);
    }

    /**
     * Concatenates the JSON of every stored row with that event name, giving an empty string when
     * none match.
     */
    private static String stored(String name) {
        StringBuilder s = new StringBuilder();
        for (Map<Integer, Object> row : InfoStore.box.store.rows.values()) {
            if (name.equals(row.get(PROP_INFO_NAME))) s.append(row.get(PROP_INFO_JSON));
        }
        return s.toString();
    }

    /**
     * Reports one impression with fixed ad fields and then waits for all the work it starts.
     */
    private static void impress(g_2 value) throws InterruptedException {
        EventReporter.getInstance().reportImpression(value, "unit", "AdMob", "native", "USD");
        settle();
    }

    private static ActivityController<HomeActivity> home() {
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    @Test // Job 1: Home's start report
    public void homeSendsStartReportOnlyWithConsentAndStoresItOnFailure() throws Exception {
        // Without consent, Home starts but sends nothing.
        ActivityController<HomeActivity> c = home();
        settle();
        assertEquals(0, server.getRequestCount());
        c.pause().stop().destroy();
        PrefsStore.putBoolean("Hi_Can_Report", true);
        c = home();
        // With consent, the start report is posted to the api host, with device fields in the
        // query.
        RecordedRequest r = take(POLICE);
        assertEquals("api.example", r.getHeader("Orig"));
        assertEquals("gown", new JSONObject(r.getBody().readUtf8()).getString("below"));
        HttpUrl u = r.getRequestUrl();
        assertEquals(DeviceInfo.getClientId(), u.queryParameter("round"));
        assertEquals(Build.BRAND, u.queryParameter("though"));
        assertEquals(Locale.getDefault().getCountry(), u.queryParameter("dark"));
        settle();
        // A successful post leaves no stored postInstall row.
        assertEquals("", stored("postInstall"));
        c.pause().stop().destroy();
        // With the server down, the next Home start fails to post and the same body is stored
        // instead.
        server.shutdown();
        ActivityController<HomeActivity> failing = home();
        await(() -> stored("postInstall").contains("\"below\":\"gown\""));
        failing.pause().stop().destroy();
    }

    @Test // Job 2: public IP lookup on Connected and Stopped
    public void homeUpdatesServerIpOnlyOn200() throws Exception {
        PrefsStore.putBoolean("Hi_Can_Report", true);
        ActivityController<HomeActivity> c = home();
        settle();
        // The first lookup, made while Home starts, sets the server IP from the /ip body.
        assertEquals("1.2.3.4", HiApplication.instance.serverIp);
        ip = new MockResponse().setBody("10.0.0.2");
        // Connecting triggers another lookup, which picks up the new body.
        Core.startService();
        await(() -> "10.0.0.2".equals(HiApplication.instance.serverIp));
        settle();
        int before = server.getRequestCount();
        ip = new MockResponse().setResponseCode(201).setBody("10.0.0.3");
        Core.stopService();
        settle();
        assertEquals(before + 1, server.getRequestCount());
        assertEquals("10.0.0.2", HiApplication.instance.serverIp);
        c.pause().stop().destroy();
    }

    @Test // Job 3: impression sent or stored by flag, after the IP lookup
    public void impressionNeedsConsentThenIsSentOrStored() throws Exception {
        g_2 value = new g_2();
        // Without consent, nothing is sent and nothing is stored.
        impress(value);
        assertEquals(0, server.getRequestCount());
        assertTrue(InfoStore.box.store.rows.isEmpty());
        PrefsStore.putBoolean("Hi_Can_Report", true);
        PrefsStore.putString("Hi_Can_Info_Imp", "hiinfoal");
        impress(value);
        // The IP lookup goes to ifconfig.me before the impression post, and its result is carried
        // in the posted body.
        assertEquals("ifconfig.me", take("/ip").getHeader("Orig"));
        JSONObject sent = new JSONObject(take(POLICE).getBody().readUtf8());
        assertEquals("1.2.3.4", sent.getString("ritz"));
        assertEquals("carboy", sent.getString("below"));
        // In this mode the impression is stored instead of posted, and it still carries the
        // looked-up IP.
        PrefsStore.putString("Hi_Can_Info_Imp", "hiinfore");
        impress(value);
        assertTrue(stored("postImpression").contains("\"ritz\":\"1.2.3.4\""));
        PrefsStore.putBoolean("App_Is_Refer122", true);
        impress(value);
        // There are five requests in all and still only one stored row, so with App_Is_Refer122
        // set the impression is not stored.
        assertEquals(5, server.getRequestCount());
        assertEquals(1, InfoStore.box.store.rows.size());
        server.shutdown();
        // With the server down the lookup fails, and the stored impression carries an empty IP.
        impress(value);
        assertTrue(stored("postImpression").contains("\"ritz\":\"\""));
    }

    @Test // Job 3: impression revenue logged and summed up to 0.01
    public void impressionRevenueIsLoggedAndSummedToOneCent() throws Exception {
        PrefsStore.putBoolean("Hi_Can_Report", true);
        g_2 value = new g_2();
        // Worked case: 0.004 stays cached because it is below the 0.01 threshold; adding 0.007
        // gives 0.011, which logs Total_Ads_Revenue_001 and resets the cache to 0.
        value.b = 0.004;
        impress(value);
        assertEquals(0.004f, PrefsStore.prefs.getFloat("previousImpCache", -1), 1e-6f);
        String log = ShadowLog.getLogsForTag("Analytics").toString();
        assertTrue(log.contains("Ad_Impression_Revenue") && !log.contains("Total_Ads_Revenue_001"));
        value.b = 0.007;
        impress(value);
        assertEquals(0f, PrefsStore.prefs.getFloat("previousImpCache", -1), 0f);
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("Total_Ads_Revenue_001"));
    }

    @Test // Job 4: install referrer report
    public void installReferrerIsPostedAndStoredOnFailure() throws Exception {
        // The bundle uses the keys that ReferrerDetails reads, so its getters return these values.
        Bundle b = new Bundle();
        b.putString("install_referrer", "utm_source=test");
        b.putLong("referrer_click_timestamp_seconds", 11);
        b.putLong("install_begin_timestamp_seconds", 22);
        ReferrerDetails details = new ReferrerDetails(b);
        EventReporter.getInstance().reportInstallReferrer(details);
        // The referrer fields are posted as one nested object.
        JSONObject ref = new JSONObject(take(POLICE).getBody().readUtf8()).getJSONObject("catchy");
        assertEquals("utm_source=test", ref.getString("neuter"));
        assertEquals(11, ref.getLong("rode"));
        assertEquals(22, ref.getLong("athens"));
        // After the server stops, the failed referrer post is stored as a postInstall row.
        server.shutdown();
        EventReporter.getInstance().reportInstallReferrer(details);
        await(() -> stored("postInstall").contains("utm_source=test"));
    }

    @Test // Job 5: device info to the stats address
    public void deviceInfoGoesToStatsAddress() throws Exception {
        EventReporter.getInstance().sendDeviceInfo(new FailedEventRetry(new ArrayList<>()));
        // Device info goes out as a GET to the stats host, with the client id and package name as
        // query parameters.
        RecordedRequest r = take("/umbrage/butyl/fourth");
        assertEquals("stats.example", r.getHeader("Orig"));
        assertEquals("GET", r.getMethod());
        assertEquals(DeviceInfo.getClientId(), r.getRequestUrl().queryParameter("round"));
        assertEquals(HiApplication.instance.getPackageName(), r.getRequestUrl().queryParameter("pant"));
    }

    @Test // Job 6: failed events get their retry count raised
    public void failedEventRetryRaisesRetryOnlyOnFailure() throws Exception {
        InfoEntity first = new InfoEntity(), second = new InfoEntity();
        // The retry counts start at 0 and 2.
        second.infoRetry = 2;
        InfoStore.box.put(first);
        InfoStore.box.put(second);
        List<InfoEntity> events = List.of(first, second);
        // A 200 reply leaves both counts unchanged.
        EventReporter.getInstance().api.get("https://api.example/").enqueue(new FailedEventRetry(events));
        settle();
        assertEquals(List.of(0L, 2L), retries());
        // With the server down the call fails, and each listed event's count rises by one, to 1
        // and 3.
        server.shutdown();
        EventReporter.getInstance().api.get("https://api.example/").enqueue(new FailedEventRetry(events));
        settle();
        assertEquals(List.of(1L, 3L), retries());
    }

    /**
     * Reads the retry count of every stored row, in the store's own order.
     */
    private static List<Object> retries() {
        List<Object> r = new ArrayList<>();
        for (Map<Integer, Object> row : InfoStore.box.store.rows.values()) r.add(row.get(PROP_INFO_RETRY));
        return r;
    }
}
