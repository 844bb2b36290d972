package callbacks;

import ads.ShowWhenLoaded;

import com.hi.proxyserver.vpn.fast.master.home.HomeActivity;

/** Shows Home's "MainLocal" native ad once it loads. */
public final class AdEventListener extends ShowWhenLoaded {
    public AdEventListener(HomeActivity activity) {
        super(activity, "MainLocal", activity.adView, activity.localRootHolder);
    }
}
