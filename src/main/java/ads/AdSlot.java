package ads;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/** One interstitial placement: its name, the ad loaded for it, and who to call when it closes. */
public class AdSlot {
    public final String name;
    public AdDismissListener dismissListener;
    public InterstitialAd ad;
    /** When the ad loaded, in epoch millis. */
    public long loadTime;

    public AdSlot(String name) {
        this.name = name;
    }
}
