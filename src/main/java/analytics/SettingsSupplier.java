package analytics;

/**
 * Hands out the current analytics settings.
 */
public interface SettingsSupplier {

    Object getAnalyticsSettings();
}
