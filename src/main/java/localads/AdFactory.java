package localads;

import ads.LocalAd;

public final class AdFactory {
    /** A fresh, unloaded native ad for the placement. */
    public static LocalAd create(String name) {
        return new LocalAd(name);
    }
}
