package listener;

import ads.ShowWhenLoaded;

import com.hi.proxyserver.vpn.fast.master.relax.RelaxActivity;

/** Shows the result screen's "ResultLocal" native ad once it loads. */
public final class ResultListener extends ShowWhenLoaded {
    public ResultListener(RelaxActivity activity) {
        super(activity, "ResultLocal", activity.nativeAdView, activity.localRootHolder);
    }
}
