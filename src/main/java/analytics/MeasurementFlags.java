package analytics;

/**
 * Bit flags that pick which analytics measurements are on.
 */
public final class MeasurementFlags {

    /** Every measurement flag set. */
    public static final int ALL = ~0;
}
