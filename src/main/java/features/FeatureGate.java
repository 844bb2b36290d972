package features;

/**
 * Feature switches and the callbacks they notify.
 */
public final class FeatureGate {

    /** Told whether the error-report upload feature is on. */
    public interface Callback {

        void uploadErrorReports(boolean enabled);
    }
}
