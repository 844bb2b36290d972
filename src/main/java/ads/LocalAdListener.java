package ads;

/** Called when a native ad has loaded and is cached. */
public interface LocalAdListener {
    void onAction();
}
