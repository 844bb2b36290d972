/*
 * Starts the real application and the launcher activity from its manifest under Robolectric, then
 * reads four views of the home screen and prints them. It checks the first-run state: the
 * disconnected text and a visible guide.
 */
package com.hi.proxyserver.vpn.fast.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.hi.proxyserver.vpn.fast.master.app.HiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a launcher would: the manifest's application, then its launcher activity.
 * Prints what the home screen shows; the README's start command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    @SuppressWarnings("unchecked")
    public void startsOnTheHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof HiApplication);
        // The launcher comes from the manifest's launch intent instead of being named here, so a
        // change of launcher activity is picked up.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name is loaded by reflection, and the cast to an Activity class is unchecked,
        // hence the suppression.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start and resume and makes the activity visible, so the views hold
        // their startup values.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        String server = ((TextView) home.findViewById(R.id.home_chose_name)).getText().toString();
        String state = ((TextView) home.findViewById(R.id.home_state_text)).getText().toString();
        boolean guide = home.findViewById(R.id.home_lead_layout).getVisibility() == View.VISIBLE;
        boolean speed = home.findViewById(R.id.home_speed_item).getVisibility() == View.VISIBLE;
        System.out.println("Home screen (" + launcher.getSimpleName() + "): server \"" + server + "\", state \""
                + state + "\", guide " + (guide ? "shown" : "hidden") + ", speed item " + (speed ? "shown" : "hidden"));
        // A fresh start shows the disconnected state and the first-run guide.
        assertEquals(context.getString(R.string.relax_dissconnected), state);
        assertTrue(guide);
    }
}
