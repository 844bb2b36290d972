package ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.nativead.NativeAdView;

/** After a load, shows the placement's cached native ad in the screen's view, if not shown yet. */
public class ShowWhenLoaded implements LocalAdListener {
    final Activity activity;
    final String name;
    final NativeAdView adView;
    final LinearLayout holder;

    public ShowWhenLoaded(Activity activity, String name, NativeAdView adView, LinearLayout holder) {
        this.activity = activity;
        this.name = name;
        this.adView = adView;
        this.holder = holder;
    }

    @Override
    public void onAction() {
        LocalAd ad = NativeAdManager.instance.cache.get(name);
        if (ad != null && !ad.shown) NativeAdManager.instance.show(activity, ad, adView, holder);
    }
}
