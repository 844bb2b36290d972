/*
 * Drives the ad flows through real screens under Robolectric, checking where each screen navigates
 * and what stays in the app-wide ad caches. screen() records each started screen so close()
 * destroys it afterward, and reset() runs first because the managers' static caches outlive a
 * test. idle() runs queued main-looper work and next() pops launches, so a test can tell
 * navigation now from navigation later; cached() loads and backdates an interstitial.
 */
package ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.hi.proxyserver.vpn.fast.master.R;
import com.hi.proxyserver.vpn.fast.master.app.HiApplication;
import com.hi.proxyserver.vpn.fast.master.chose.ChoseActivity;
import com.hi.proxyserver.vpn.fast.master.connect.ConnectActivity;
import com.hi.proxyserver.vpn.fast.master.home.HomeActivity;
import com.hi.proxyserver.vpn.fast.master.relax.RelaxActivity;
import com.hi.proxyserver.vpn.fast.master.speed.SpeedActivity;

import localads.AdFactory;
import slots.SlotFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;
import testing.AppState;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {
    /**
     * Equal to the expiry, so a backdate of 2 * HOUR is past it (2h > 1h) while 0 stays fresh.
     */
    static final long HOUR = AdUtils.EXPIRY_MILLIS;
    final InterstitialManager ads = InterstitialManager.instance;
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void reset() {
        AppState.reset();
    }

    @After
    public void close() {
        for (ActivityController<?> c : started) c.close();
    }

    <T extends Activity> ActivityController<T> screen(Class<T> cls) {
        // setup() takes the screen through create, start and resume, so it is live and resumed
        // when returned.
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        started.add(c);
        return c;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity a) {
        // Pops the next started intent, so each launch is checked once; null when nothing was
        // started.
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertOpens(Activity a, Class<?> cls) {
        Intent i = next(a);
        assertNotNull(i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
    }

    AdSlot cached(Activity a, String name, long age) {
        ads.load(a, SlotFactory.create(name));
        idle();
        AdSlot slot = ads.cache.get(name);
        // Backdating loadTime ages the slot: with age 2 * HOUR, now minus loadTime is two hours,
        // above EXPIRY_MILLIS, so isExpired is true.
        slot.loadTime -= age;
        return slot;
    }

    static void dispatch20(android.os.Handler h) {
        // Handles the message synchronously, not through the queue, so its effects are visible on
        // the next line.
        h.dispatchMessage(Message.obtain(h, 20));
    }

    @Test // job 1: Home's connect step shows the Connect ad it loaded; Relax opens only on its dismiss
    public void homeConnectStepWaitsForConnectAd() {
        HomeActivity home = screen(HomeActivity.class).get();
        ShadowVpnService.setPrepareResult(null);
        home.findViewById(R.id.home_top_btn).performClick();
        idle();
        assertTrue(ads.cache.isLoaded("Connect"));
        dispatch20(home.uiHandler);
        // Step 20 must not open Relax itself; Relax opens only after the looper runs, and by then
        // the Connect slot has left the cache.
        assertNull(next(home));
        idle();
        assertOpens(home, RelaxActivity.class);
        assertFalse(ads.cache.contains("Connect"));
    }

    void connectStep(long age) {
        HiApplication.instance.skipConnect = true;
        ConnectActivity c = screen(ConnectActivity.class).get();
        if (age >= 0) cached(c, "Connect", age);
        dispatch20(c.handler);
        assertNull(next(c));
        idle();
        assertOpens(c, RelaxActivity.class);
    }

    @Test // job 1: ConnectActivity shows only a cached, unexpired Connect ad, else opens Relax without it
    public void connectStepShowsOnlyFreshConnectAd() {
        connectStep(0);
        assertFalse(ads.cache.contains("Connect"));
        // An expired slot is not shown and nothing removes it, so it is still cached after Relax
        // opens.
        connectStep(2 * HOUR);
        assertTrue(ads.cache.contains("Connect"));
        ads.cache.slots.clear();
        connectStep(-1);
    }

    <T extends Activity> void backFlow(Class<T> cls, int backId) {
        ActivityController<T> c = screen(cls);
        T a = c.get();
        idle();
        // An empty cache makes the first back press go straight to Home.
        ads.cache.slots.clear();
        a.findViewById(backId).performClick();
        assertOpens(a, HomeActivity.class);
        cached(a, "ChoseBack120", 0);
        // While paused, a back press neither shows the ad nor navigates, and the slot stays
        // cached.
        c.pause();
        a.findViewById(backId).performClick();
        idle();
        assertNull(next(a));
        assertTrue(ads.cache.contains("ChoseBack120"));
        c.resume();
        a.findViewById(backId).performClick();
        // Once resumed, back shows the ad, and Home opens only after the looper runs, with the
        // slot gone.
        assertNull(next(a));
        idle();
        assertOpens(a, HomeActivity.class);
        assertFalse(ads.cache.contains("ChoseBack120"));
    }

    @Test // job 2: back shows a cached ChoseBack120 then Home, else Home at once; nothing while paused
    public void backShowsChoseBackAdThenHome() {
        backFlow(ChoseActivity.class, R.id.chose_back);
        backFlow(SpeedActivity.class, R.id.speed_back);
        backFlow(RelaxActivity.class, R.id.relax_back);
    }

    static void assertShown(Activity a, String name) {
        LocalAd ad = NativeAdManager.instance.cache.get(name);
        assertEquals(View.VISIBLE, a.findViewById(R.id.local_root_holder).getVisibility());
        // Checked by identity: the view must hold the very NativeAd object cached under that name.
        assertSame(ad.ad, ((NativeAdView) a.findViewById(R.id.local_root)).nativeAd);
        assertTrue(ad.shown);
    }

    @Test // job 3: a native ad asked for before it loads is shown once on load; pause releases it
    public void nativeAdShownOnceOnLoadAndReleasedOnPause() {
        ChoseActivity chose = screen(ChoseActivity.class).get();
        idle();
        assertShown(chose, "ChoseLocal");
        ActivityController<RelaxActivity> c = screen(RelaxActivity.class);
        RelaxActivity relax = c.get();
        idle();
        assertShown(relax, "ResultLocal");
        // Hiding the holder makes a re-show visible: loading another placement must leave
        // ResultLocal hidden, since it is already shown.
        relax.localRootHolder.setVisibility(View.GONE);
        relax.nativeAds.load(relax, AdFactory.create("ScanLocal"));
        idle();
        assertEquals(View.GONE, relax.localRootHolder.getVisibility());
        c.pause();
        assertNull(relax.nativeAds.cache.get("ResultLocal"));
    }

    @Test // job 4: resuming a screen drops expired interstitials and keeps fresh ones
    public void resumeDropsExpiredAds() {
        ActivityController<SpeedActivity> c = screen(SpeedActivity.class);
        cached(c.get(), "Connect", 2 * HOUR);
        cached(c.get(), "Backup", 0);
        // After resume the two-hour-old Connect slot is gone while the fresh Backup slot stays.
        c.pause().resume();
        assertFalse(ads.cache.contains("Connect"));
        assertTrue(ads.cache.contains("Backup"));
    }

    @Test // job 4: another screen's reset() stops a stale dismiss listener from navigating
    public void resetDropsStaleListener() {
        ActivityController<HomeActivity> c = screen(HomeActivity.class);
        HomeActivity home = c.get();
        AdSlot slot = cached(home, "Connect", 0);
        c.pause();
        dispatch20(home.uiHandler);
        assertOpens(home, RelaxActivity.class);
        ChoseActivity chose = screen(ChoseActivity.class).get();
        chose.interstitials.show(chose, slot);
        idle();
        // Showing Home's slot from Chose and letting it close starts nothing from Home, so the
        // listener set for Home no longer fires.
        assertNull(next(home));
    }
}
