package edu.misania.tachl.mobileCMS.providers;

import edu.misania.tachl.mobileCMS.tools.common.AppSettings;

/**
 * Implemented by the Application: hands the framework the app's settings.
 */
public interface SettingsProvider {
    AppSettings provideAppSettings();
}
