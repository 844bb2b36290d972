/*
 * Runs the speed-test and connect flows across Home, Analyze, Connect, Speed and Relax under
 * Robolectric, moving between screens the way Android would. next() waits for a screen to start
 * another, checks the new screen's class, then pauses the old screen, starts the new one and stops
 * the old one, destroying it when it is finishing. pump() advances the main looper clock in 16 ms
 * frames, and because the Choreographer is paused, progress text and animations move only when a
 * test pumps. grant() answers the VPN permission request, and outcomes are read from the shared
 * Core state.
 */
package com.hi.proxyserver.vpn.fast.master.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import com.hi.proxyserver.vpn.fast.master.R;
import com.hi.proxyserver.vpn.fast.master.app.HiApplication;
import com.hi.proxyserver.vpn.fast.master.connect.ConnectActivity;
import com.hi.proxyserver.vpn.fast.master.home.HomeActivity;
import com.hi.proxyserver.vpn.fast.master.relax.RelaxActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ads.InterstitialManager;
import com.github.shadowsocks.Core;
import slots.SlotFactory;
import com.github.shadowsocks.bg.BaseService;
import util.PrefsStore;
import testing.AppState;

@RunWith(RobolectricTestRunner.class)
public class SpeedFlowTest {
    /**
     * Controllers of every started activity; next() may already have stopped or destroyed some of
     * them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void reset() {
        AppState.reset();
        // Turns the speed item on for every test here.
        PrefsStore.putBoolean("Hi_Can_Speed", true);
        // With the Choreographer paused, frames run only when looper time is advanced, which
        // pump() does.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void close() {
        // Each transition is applied only from a state that allows it, because screens left
        // through next() are already stopped and finishing ones are already destroyed.
        for (ActivityController<?> c : started) {
            Lifecycle.State s = ((ComponentActivity) c.get()).getLifecycle().getCurrentState();
            if (s == Lifecycle.State.RESUMED) c.pause();
            if (s.isAtLeast(Lifecycle.State.STARTED)) c.stop();
            if (s != Lifecycle.State.DESTROYED) c.destroy();
        }
    }

    // Job 1: the speed item while stopped starts the VPN, runs Analyze, Connect and Speed, then stops it; back goes Home.
    @Test
    public void speedItemWhileStopped() throws Exception {
        speedTest(BaseService.State.Stopped);
    }

    // Job 2: the speed item while connected takes the same screens and leaves the VPN up.
    @Test
    public void speedItemWhileConnected() throws Exception {
        speedTest(BaseService.State.Connected);
    }

    /**
     * The shared body of the two speed-item tests; only the permission grant and the final VPN
     * state depend on the starting state.
     */
    private void speedTest(BaseService.State before) throws Exception {
        Core.state = before;
        ActivityController<HomeActivity> home = start(HomeActivity.class, null);
        pump(100);
        home.get().findViewById(R.id.home_speed_item).performClick();
        // Only a stopped VPN needs permission before it can start.
        if (before == BaseService.State.Stopped) grant(home.get());
        ActivityController<AnalyzeActivity> an = next(home, AnalyzeActivity.class, 1000);
        assertEquals(BaseService.State.Connected, Core.state);
        AnalyzeActivity a = an.get();
        assertText(s(R.string.title_initializing), a.titleText);
        assertText(s(R.string.text_initializing_0, 0), a.descText);
        // After 5.6 s of frames the description reads 95 percent; it reaches 100 only as Connect
        // opens.
        pump(5600);
        assertText(s(R.string.text_initializing_0, 95), a.descText);
        ActivityController<ConnectActivity> cn = next(an, ConnectActivity.class, 8000);
        assertText(s(R.string.text_initializing_0, 100), a.descText);
        assertText(s(R.string.title_testing), cn.get().titleView);
        ActivityController<SpeedActivity> sc = next(cn, SpeedActivity.class, 8000);
        SpeedActivity sp = sc.get();
        pump(600);
        // Both rates are formatted as per-second values once 600 ms of frames have run.
        assertTrue(sp.uploadRateText.getText().toString().endsWith("/s"));
        assertTrue(sp.downloadRateText.getText().toString().endsWith("/s"));
        sp.findViewById(R.id.speed_back).performClick();
        next(sc, HomeActivity.class, 1000);
        // The flow stops the VPN again only if it found it stopped.
        assertEquals(before == BaseService.State.Stopped ? BaseService.State.Stopped : BaseService.State.Connected, Core.state);
    }

    // Job 3: Home's button connects and then disconnects through Analyze, Connect and Relax; Relax's speed item opens Analyze.
    @Test
    public void homeButtonConnectsThenDisconnects() throws Exception {
        ActivityController<HomeActivity> home = start(HomeActivity.class, null);
        pump(100);
        home.get().findViewById(R.id.home_top_btn).performClick();
        // The first press starts the VPN, so it needs permission; the second press disconnects and
        // needs none.
        grant(home.get());
        ActivityController<AnalyzeActivity> an = next(home, AnalyzeActivity.class, 1000);
        assertText(s(R.string.title_analyzing), an.get().titleText);
        ActivityController<ConnectActivity> cn = next(an, ConnectActivity.class, 8000);
        assertText(s(R.string.title_connecting), cn.get().titleView);
        ActivityController<RelaxActivity> rx = next(cn, RelaxActivity.class, 8000);
        assertText(s(R.string.relax_connect_success), rx.get().relaxText);
        assertEquals(BaseService.State.Connected, Core.state);

        rx.get().findViewById(R.id.relax_back).performClick();
        home = next(rx, HomeActivity.class, 1000);
        pump(100);
        home.get().findViewById(R.id.home_top_btn).performClick();
        an = next(home, AnalyzeActivity.class, 1000);
        assertText(s(R.string.title_analyzing), an.get().titleText);
        cn = next(an, ConnectActivity.class, 8000);
        assertText(s(R.string.title_disconnecting), cn.get().titleView);
        // The VPN is still up while the disconnect Connect screen shows, and it is Stopped once
        // Relax shows.
        assertEquals(BaseService.State.Connected, Core.state);
        rx = next(cn, RelaxActivity.class, 8000);
        assertText(s(R.string.relax_disconnect_success), rx.get().relaxText);
        assertEquals(BaseService.State.Stopped, Core.state);

        // Relax reuses the Home speed item id; from a stopped VPN it asks for permission and then
        // opens Analyze.
        rx.get().findViewById(R.id.home_speed_item).performClick();
        grant(rx.get());
        assertText(s(R.string.title_initializing), next(rx, AnalyzeActivity.class, 1000).get().titleText);
        assertEquals(BaseService.State.Connected, Core.state);
    }

    // Job 4: with Connect_Fun_Limit stored, Connect shows no loaded ad and moves on by itself at 20 s.
    @Test
    public void funLimitSkipsTheAdAndWaitsTwentySeconds() throws Exception {
        PrefsStore.putBoolean("Connect_Fun_Limit", true);
        Core.state = BaseService.State.Connected;
        HiApplication.instance.startMode = 1;
        ActivityController<ConnectActivity> cn = start(ConnectActivity.class, null);
        long t = System.currentTimeMillis();
        // An interstitial for the Connect slot is loaded so the test can show that it was not
        // used.
        cn.get().interstitials.load(cn.get(), SlotFactory.create("Connect"));
        next(cn, RelaxActivity.class, 25000);
        // Relax opens no sooner than about 19 s after the start, within the 25 s allowed.
        assertTrue(System.currentTimeMillis() - t >= 19000);
        // The ad is still loaded, so Connect did not show it.
        assertTrue(InterstitialManager.instance.cache.isLoaded("Connect"));
    }

    private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c;
    }

    /**
     * Polls every 100 ms of real time, also pumping 100 ms of frames each round, until the source
     * starts something or ms has passed.
     */
    private <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> cls, long ms)
            throws InterruptedException {
        Intent i;
        for (long end = System.currentTimeMillis() + ms; ; Thread.sleep(100)) {
            pump(100);
            i = shadowOf(from.get()).getNextStartedActivity();
            if (i != null || System.currentTimeMillis() > end) break;
        }
        // A timeout leaves i null, and the assertion then fails with the expected class name.
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
        // Pauses the old screen, starts the new one, then stops the old one, in the order Android
        // applies.
        from.pause();
        ActivityController<T> c = start(cls, i);
        from.stop();
        // Only a finishing screen is destroyed; one left in the back stack stays stopped.
        if (from.get().isFinishing()) from.destroy();
        return c;
    }

    private static void grant(Activity a) {
        ShadowActivity s = shadowOf(a);
        // Removes the next recorded start so next() will not take it for a screen change, then
        // answers the pending for-result request with RESULT_OK.
        s.getNextStartedActivity();
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    private static void pump(long ms) {
        // Steps in 16 ms frames, so pump(100) runs 7 steps, 112 ms in all.
        for (long t = 0; t < ms; t += 16) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    /**
     * Formats a string resource from the application with the given arguments.
     */
    private static String s(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static void assertText(String want, TextView view) {
        assertEquals(want, view.getText().toString());
    }
}
