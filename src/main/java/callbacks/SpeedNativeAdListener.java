package callbacks;

import ads.ShowWhenLoaded;

import com.hi.proxyserver.vpn.fast.master.speed.SpeedActivity;

/** Shows the speed result's "ResultLocal" native ad once it loads. */
public final class SpeedNativeAdListener extends ShowWhenLoaded {
    public SpeedNativeAdListener(SpeedActivity activity) {
        super(activity, "ResultLocal", activity.adView, activity.localRootHolder);
    }
}
