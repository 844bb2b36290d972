package ads;

/** Called when a shown interstitial is closed. */
public interface AdDismissListener {
    void onDismissed();
}
