/*
 * Opens the chooser through Home's choseLauncher when the interstitial it listens to closes.
 */
package callbacks;

import android.content.Intent;

import ads.AdDismissListener;

import com.hi.proxyserver.vpn.fast.master.chose.ChoseActivity;
import com.hi.proxyserver.vpn.fast.master.home.HomeActivity;

/** When Home's "ChoseIn120" ad closes, opens the chooser through Home's choseLauncher. */
public final class ChoseCallback implements AdDismissListener {
    public final HomeActivity activity;

    public ChoseCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
        // Runs after InterstitialManager has already removed the dismissed slot from its cache.
        activity.choseLauncher.launch(new Intent(activity, ChoseActivity.class));
    }
}
