package ads;

import com.google.android.gms.ads.nativead.NativeAd;

/** One native ad placement: its name, the loaded ad, and whether it has been put on screen. */
public class LocalAd {
    public final String name;
    /** When true, show only displays a cached ad and never starts a load. */
    public boolean preloadOnly;
    public boolean shown;
    public NativeAd ad;

    public LocalAd(String name) {
        this.name = name;
    }
}
