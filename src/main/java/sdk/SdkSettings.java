package sdk;

/**
 * App-wide SDK settings.
 */
public final class SdkSettings {

    /** Bit flags that change how the SDK behaves; none are set by default. */
    public static int behaviors;
}
