package chooser;

import ads.ShowWhenLoaded;

import com.hi.proxyserver.vpn.fast.master.chose.ChoseActivity;

/** Shows the chooser's "ChoseLocal" native ad once it loads. */
public final class ChoseAdListener extends ShowWhenLoaded {
    public ChoseAdListener(ChoseActivity activity) {
        super(activity, "ChoseLocal", activity.nativeAdView, activity.adHolder);
    }
}
