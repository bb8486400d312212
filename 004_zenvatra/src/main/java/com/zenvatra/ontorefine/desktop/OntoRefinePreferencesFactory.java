/*
 * Supplies preferences backed by one properties file. getPreferencesFile resolves that file's path
 * on first use and caches it for later calls. userRoot builds a single
 * OntoRefineLauncherPreferences root on its first call, and systemRoot returns the same node, so
 * user and system preferences share one node and one file.
 */
package com.zenvatra.ontorefine.desktop;

import com.zenvatra.ontorefine.config.OntoRefineUserDir;

import java.io.File;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

/**
 * A {@link PreferencesFactory} implementation that is based on a simple
 * properties file for storing the preferences.
 *
 */
public class OntoRefinePreferencesFactory implements PreferencesFactory {

    private static final String DEFAULT_PREFERENCES_FILENAME = "ontorefine.properties";
    private static final String DEFAULT_PREFERENCES_LOCATION = OntoRefineUserDir.getOsBasedPath() + File.separator
            + DEFAULT_PREFERENCES_FILENAME;

    private static File preferencesFile;

    private Preferences root;

    /**
     * Get the preferences file.
     *
     * @return the preferences file
     */
    public static File getPreferencesFile() {
        if (preferencesFile == null) {
            // The ontorefine.config.path system property overrides the default location. It is
            // read only on the first call, so later changes to the property have no effect.
            String location = System.getProperty("ontorefine.config.path", DEFAULT_PREFERENCES_LOCATION);

            File locationFile = new File(location).getAbsoluteFile();
            preferencesFile = locationFile;
        }

        return preferencesFile;
    }

    @Override
    public Preferences systemRoot() {
        return userRoot();
    }

    @Override
    public Preferences userRoot() {
        if (root == null) {
            root = new OntoRefineLauncherPreferences(null, "");
        }
        return root;
    }

}
