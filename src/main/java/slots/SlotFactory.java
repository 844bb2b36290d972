package slots;

import ads.AdSlot;

public final class SlotFactory {
    /** A fresh, unloaded interstitial slot for the placement. */
    public static AdSlot create(String name) {
        return new AdSlot(name);
    }
}
