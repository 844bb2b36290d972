/*
 * Walks the Home screen's flows under Robolectric: connecting, disconnecting, refused VPN
 * permission, server choice, the first-run guide, pausing partway through a connect, and the
 * drawer. Each test starts activities through start(), which records their controllers so stop()
 * can tear them down afterwards. The main looper is driven by hand with idle(). Results are read
 * back from the profile database, the shared Core state, preferences and the intents the shadows
 * record. AppState.reset() and a null VPN prepare result before each test give an empty store with
 * permission already granted.
 */
package com.hi.proxyserver.vpn.fast.master.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.shadowsocks.database.PrivateDatabase;
import com.github.shadowsocks.database.Profile;
import com.hi.proxyserver.vpn.fast.master.R;
import com.hi.proxyserver.vpn.fast.master.chose.ChoseActivity;
import com.hi.proxyserver.vpn.fast.master.relax.RelaxActivity;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.bg.BaseService;
import util.PrefsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import testing.AppState;

@RunWith(RobolectricTestRunner.class)
public class HomeFlowTest {
    /**
     * Controllers of every started activity, torn down in order after each test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void reset() {
        AppState.reset();
        // A null prepare result means the VPN service asks for no permission screen.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void stop() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    /**
     * setup() brings the activity to resumed, then queued main-looper work is drained so its first
     * posts have run.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    private HomeActivity home() {
        return start(HomeActivity.class, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A real-time wait for work on other threads, up to 150 times at 100 ms, about 15 s, idling
     * the main looper between checks.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Waits for Home to open the result screen, checks its type extra, then starts that screen and
     * returns its message; in these tests type 1 pairs with the connect message and type 2 with
     * the disconnect one.
     */
    private String relax(HomeActivity home, int type) throws InterruptedException {
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(RelaxActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(type, i.getIntExtra("Relax_Type", 0));
        return start(RelaxActivity.class, i).relaxText.getText().toString();
    }

    /**
     * Pops the next plainly started intent, or returns null when none was started.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test // job 1: connect from stopped
    public void buttonConnectsWithStoredServer() throws Exception {
        // These stored server fields are what the connect step copies into the saved profile.
        PrefsStore.putString("Relax_Current_Name", "Tokyo");
        PrefsStore.putString("Relax_Current_Host", "10.0.0.9");
        PrefsStore.putString("Relax_Current_Pwd", "pw");
        PrefsStore.putString("Relax_Current_Proto", "aes-256-gcm");
        PrefsStore.putInt("Relax_Current_port_start", 9000);
        PrefsStore.putInt("Relax_Current_port_end", 9002);
        HomeActivity home = home();
        click(home, R.id.home_top_btn);
        home.onBinderDied(); // a rebind reports Connected again while the step runs
        idle();
        Profile p = PrivateDatabase.Companion.getProfileDao().get(Core.profileId);
        assertEquals("10.0.0.9", p.host);
        assertEquals("Tokyo", p.name);
        assertEquals("aes-256-gcm", p.method);
        // From the stored range 9000 to 9002, the test accepts only 9000 or 9001.
        assertTrue(p.remotePort == 9000 || p.remotePort == 9001);
        assertEquals(BaseService.State.Connected, Core.state);
        assertEquals(home.getString(R.string.relax_connect_success), relax(home, 1));
        home.onBinderDied();
        idle();
        assertNull(home.connectTimer); // the connect step does not run again
    }

    @Test // job 2: disconnect while connected
    public void buttonDisconnectsWhenConnected() throws Exception {
        // Starting while already connected makes the button a disconnect.
        Core.state = BaseService.State.Connected;
        HomeActivity home = home();
        click(home, R.id.home_top_btn);
        // The stop waits for the step: the state is still Connected right after the click and
        // becomes Stopped only once the result screen opens.
        assertEquals(BaseService.State.Connected, Core.state);
        assertEquals(home.getString(R.string.relax_disconnect_success), relax(home, 2));
        assertEquals(BaseService.State.Stopped, Core.state);
    }

    @Test // job 3: permission refused
    public void refusedPermissionSavesNothing() {
        // The next profile order is recorded to show later that no profile was inserted.
        Long order = PrivateDatabase.Companion.getProfileDao().nextOrder();
        // A non-null intent makes Home ask for VPN permission through an activity started for a
        // result.
        ShadowVpnService.setPrepareResult(new Intent());
        HomeActivity home = home();
        click(home, R.id.home_top_btn);
        // The button stays unclickable while the permission screen is open.
        assertFalse(home.connectButton.isClickable());
        // The refusal is fed back as RESULT_CANCELED for the same request intent.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(home.getString(R.string.relax_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(home.connectButton.isClickable());
        assertTrue(home.choseItem.isClickable());
        // The same next order, profile id 0 and the Stopped state together show that nothing was
        // saved or started.
        assertEquals(order, PrivateDatabase.Companion.getProfileDao().nextOrder());
        assertEquals(0, Core.profileId);
        assertEquals(BaseService.State.Stopped, Core.state);
    }

    @Test // job 4: pick a server in the chooser
    public void chooserPicksServerAndConnects() throws Exception {
        // With no Relax_List stored, the chooser sets no adapter.
        assertNull(start(ChoseActivity.class, null).recyclerView.getAdapter());
        // Two servers are stored; the second, CA1, has ports 200 to 201.
        PrefsStore.putString("Relax_List", "{\"relax_list\":["
                + "{\"name\":\"US1\",\"type\":1,\"host\":\"1.1.1.1\",\"pwd\":\"a\",\"proto\":\"p\",\"port_start\":100,\"port_end\":101},"
                + "{\"name\":\"CA1\",\"type\":2,\"host\":\"2.2.2.2\",\"pwd\":\"b\",\"proto\":\"q\",\"port_start\":200,\"port_end\":201}]}");
        HomeActivity home = home();
        click(home, R.id.home_chose_item);
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ChoseActivity.class.getName(), open.getComponent().getClassName());
        ChoseActivity chose = start(ChoseActivity.class, open);
        RecyclerView list = chose.recyclerView;
        assertEquals(2, list.getChildCount());
        // Tapping the second row stores it as the current server, sets RESULT_OK and finishes the
        // chooser.
        list.getChildAt(1).performClick();
        assertTrue(chose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chose).getResultCode());
        assertEquals("2.2.2.2", PrefsStore.getString("Relax_Current_Host"));
        // Home reacts only once the result reaches it; it then shows CA1 with its flag and
        // connects on port 200.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, null);
        idle();
        assertEquals("CA1", home.choseNameText.getText().toString());
        assertEquals(R.mipmap.chose_flag_ca, shadowOf(home.choseFlag.getDrawable()).getCreatedFromResId());
        assertEquals(BaseService.State.Connected, Core.state);
        assertEquals(200, PrivateDatabase.Companion.getProfileDao().get(Core.profileId).remotePort);
    }

    @Test // job 5: first-run guide, close and button (no ports stored: default range)
    public void guideClosesForGoodOrConnects() {
        // On a first run the guide is visible.
        HomeActivity first = home();
        assertEquals(View.VISIBLE, first.leadLayout.getVisibility());
        click(first, R.id.home_lead_close);
        assertEquals(View.GONE, first.leadLayout.getVisibility());
        // The close is remembered, so a new Home keeps the guide hidden.
        assertEquals(View.GONE, home().leadLayout.getVisibility());
        // Setting Need_Show_Lead shows the guide again, and its button both hides it and connects.
        PrefsStore.putBoolean("Need_Show_Lead", true);
        HomeActivity second = home();
        click(second, R.id.home_lead_button);
        assertEquals(View.GONE, second.leadLayout.getVisibility());
        assertEquals(BaseService.State.Connected, Core.state);
        int port = PrivateDatabase.Companion.getProfileDao().get(Core.profileId).remotePort;
        assertTrue(port >= 7621 && port <= 7623);
    }

    @Test // rule: leaving Home aborts the connect step, so no result screen opens later
    public void pauseAbortsConnectStep() throws Exception {
        HomeActivity home = home();
        click(home, R.id.home_top_btn);
        // The controller is taken out of the list so stop() does not pause it a second time; this
        // test ends its lifecycle itself.
        ActivityController<?> c = started.remove(0);
        c.pause();
        // Sleeps 8.5 s of real time with Home paused, then runs whatever the main looper has
        // queued.
        Thread.sleep(8500);
        idle();
        // No result screen opened and the button is enabled again, so pausing cancelled the step.
        assertNull(next(home));
        assertTrue(home.connectButton.isClickable());
        c.stop().destroy();
    }

    @Test // job 6: drawer items
    public void drawerOpensAndSendsIntents() {
        HomeActivity home = home();
        click(home, R.id.home_draw_img);
        // Advances a second of looper time and forces a scroll step so the drawer's slide
        // finishes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.drawerLayout.computeScroll();
        idle();
        assertTrue(home.drawerLayout.isOpen());
        click(home, R.id.home_drawer_privacy);
        Intent i = next(home);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://privacy.example/Policy/", i.getDataString());
        click(home, R.id.home_drawer_rating_us);
        i = next(home);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("text/plain", i.getType());
        assertEquals(home.getString(R.string.app_name), i.getStringExtra(Intent.EXTRA_TEXT));
        // Nothing resolves the store intents yet, so the rate item starts nothing.
        click(home, R.id.home_drawer_rate_gp);
        assertNull(next(home));
        String id = "details?id=" + home.getPackageName();
        // Once a web store page resolves, the rate item opens it.
        resolves(home, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + id)));
        click(home, R.id.home_drawer_rate_gp);
        assertEquals("https://play.google.com/store/apps/" + id, next(home).getDataString());
        // When the Play Store package also resolves the market URI, that URI is used instead.
        resolves(home, new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + id)).setPackage("com.android.vending"));
        click(home, R.id.home_drawer_rate_gp);
        assertEquals("market://" + id, next(home).getDataString());
    }

    /**
     * Registers a resolver entry for the intent so the package manager reports a handler for it.
     */
    private static void resolves(Activity a, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "Store";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
