/*
 * Checks CommonUtils helpers under Robolectric, with each test calling one helper on crafted input
 * and asserting on its result. The helpers cover bounded system properties, resource lookup,
 * coroutine continuations, collection-to-array copying, parameter aliasing and error-report
 * upload. Only the upload test touches shared state: a consent preference, the report directory
 * and the reporter's HTTP client, which it swaps for an in-process interceptor.
 */
package app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.reporting.EventReporter;
import app.reporting.HttpClientHolder;

import com.hi.proxyserver.vpn.fast.master.R;

import java.io.File;
import java.nio.file.Files;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.UndeliveredElementException;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reporting.ErrorReportStorage;
import util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void readPropertyUsesDefaultAndChecksBounds() {
        // An unset key yields the default, returned as a long by readProperty.
        assertEquals(7L, CommonUtils.readProperty("cu.unset", 7, 0, 10));
        System.setProperty("cu.p", "abc");
        // A non-numeric value throws, and the message quotes the raw value.
        assertTrue(assertThrows(IllegalStateException.class,
                () -> CommonUtils.readProperty("cu.p", 7, 0, 10)).getMessage().contains("'abc'"));
        // Both bounds are inclusive: with range 0 to 10, 11 throws, while 10 and 0 come back as
        // they are.
        System.setProperty("cu.p", "11");
        assertThrows(IllegalStateException.class, () -> CommonUtils.readIntProperty("cu.p", 7, 0, 10));
        System.setProperty("cu.p", "10");
        assertEquals(10, CommonUtils.readIntProperty("cu.p", 7, 0, 10));
        System.setProperty("cu.p", "0");
        assertEquals(0, CommonUtils.readIntProperty("cu.p", 7, 0, 10));
    }

    @Test
    public void getGoogleAppIdReadsResourcePackage() {
        Context context = RuntimeEnvironment.getApplication();
        // A null package reads the app's own google_app_id; the framework package "android" has no
        // such string, so that lookup gives null.
        assertEquals(context.getString(R.string.google_app_id), CommonUtils.getGoogleAppId(context, null));
        assertNull(CommonUtils.getGoogleAppId(context, "android"));
    }

    @Test
    public void callUndeliveredHandlerWrapsThenSuppresses() {
        RuntimeException first = new RuntimeException("1"), second = new RuntimeException("2");
        // The first failure is wrapped in a new exception that has the thrown one as its cause.
        UndeliveredElementException e = CommonUtils.callUndeliveredHandler(x -> { throw first; }, "a", null);
        assertSame(first, e.getCause());
        // When an existing exception is passed in, that same object is returned and the new
        // failure is added as suppressed instead of being wrapped again.
        assertSame(e, CommonUtils.callUndeliveredHandler(x -> { throw second; }, "b", e));
        assertArrayEquals(new Throwable[]{second}, e.getSuppressed());
    }

    @Test
    public void getCancellableContinuationPicksMode() {
        Continuation<Object> plain = new Continuation<Object>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object result) { }
        };
        // A plain continuation gets a fresh cancellable one in mode 1.
        assertEquals(1, CommonUtils.getCancellableContinuation(plain).resumeMode);
        // Wrapping the continuation in a DispatchedContinuation on the unconfined dispatcher makes
        // the helper use mode 2, the reusable mode in kotlinx.coroutines.
        DispatchedContinuation<Object> dispatched = new DispatchedContinuation<>(Dispatchers.getUnconfined(), plain);
        CancellableContinuationImpl<?> fresh = CommonUtils.getCancellableContinuation(dispatched);
        assertEquals(2, fresh.resumeMode);
        // Suspending hands it back to the dispatched continuation; once resumed it can be reused.
        fresh.getResult();
        fresh.resumeWith("done");
        // After the resume, a second request on the same dispatched continuation returns the same
        // instance.
        assertSame(fresh, CommonUtils.getCancellableContinuation(dispatched));
    }

    /** A collection whose size disagrees with what its iterator yields. */
    static Collection<Object> changing(int size, Object... items) {
        // Reports one size but iterates another list, so a copier that trusted size() would drop
        // or pad elements.
        return new AbstractCollection<Object>() {
            public int size() { return size; }
            public Iterator<Object> iterator() { return Arrays.asList(items).iterator(); }
        };
    }

    @Test
    public void collectionToArrayFollowsIterator() {
        // Three items with size 2 still give three elements, and two items with size 3 give two,
        // so the result follows the iterator.
        assertArrayEquals(new Object[]{"a", "b", "c"}, CommonUtils.collectionToArray(changing(2, "a", "b", "c")));
        assertArrayEquals(new Object[]{"a", "b"}, CommonUtils.collectionToArray(changing(3, "a", "b")));
        Object[] array = {"x", "x", "x", "x"};
        // The four-slot array is big enough, so it is filled in place and returned; the slot after
        // the last element is set to null and the fourth keeps its "x".
        assertSame(array, CommonUtils.collectionToTypedArray(changing(3, "a", "b"), array));
        assertArrayEquals(new Object[]{"a", "b", null, "x"}, array);
    }

    @Test
    public void findMappedValueMapsReservedNames() {
        // A reserved name maps to its alias, and any other name gives null.
        assertEquals("_sid", CommonUtils.findMappedValue("session_id",
                CommonUtils.RESERVED_PARAM_NAMES, CommonUtils.RESERVED_PARAM_ALIASES));
        assertNull(CommonUtils.findMappedValue("other",
                CommonUtils.RESERVED_PARAM_NAMES, CommonUtils.RESERVED_PARAM_ALIASES));
    }

    @Test
    public void uploadErrorReportsSendsNewestFirstAndDeletesOn200() throws Exception {
        // Reporting consent must be on, or nothing is uploaded.
        PrefsStore.putBoolean("Hi_Can_Report", true);
        File dir = ErrorReportStorage.getReportDir();
        // The two saved reports have timestamps 1 and 2, and the newer one must lead the upload.
        Files.writeString(new File(dir, "a.json").toPath(), "{\"errorMessage\":\"old\",\"timestamp\":1}");
        Files.writeString(new File(dir, "b.json").toPath(), "{\"errorMessage\":\"new\",\"timestamp\":2}");
        String[] sent = new String[1];
        EventReporter.getInstance();
        // The interceptor records the request body and answers 200 without touching the network.
        HttpClientHolder.instance.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Buffer body = new Buffer();
            chain.request().body().writeTo(body);
            sent[0] = body.readUtf8();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create("", null)).build();
        }).build();
        // A fresh reporter replaces the shared instance once the client has been swapped.
        EventReporter.instance = new EventReporter();
        CommonUtils.INSTANCE.uploadErrorReports(true);
        // The upload runs off the test thread, so this polls up to 100 times at 20 ms, about 2 s,
        // idling the main looper until the directory is empty.
        for (int i = 0; i < 100 && dir.list().length > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An empty directory shows that both files were deleted after the 200 reply.
        assertEquals(0, dir.list().length);
        String newest = new JSONObject(sent[0]).getJSONArray("error_reports").getString(0);
        assertEquals("new", new JSONObject(newest).getString("errorMessage"));
    }
}
