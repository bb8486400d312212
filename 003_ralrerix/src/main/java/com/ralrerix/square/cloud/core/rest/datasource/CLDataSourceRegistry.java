package com.ralrerix.square.cloud.core.rest.datasource;

import com.ralrerix.square.cloud.core.CLDriver;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Registry of supported data source
 *
 */
public class CLDataSourceRegistry {
    // Map key is data source name, value is the class name of the ICLDatasource.
    private static Map<String, String> s_supportedDataSources = new HashMap<>();

    static {
        // Runs once when the class is first loaded, so the emptiness check and lock only guard
        // against this block running on a map that was already filled.
        if (s_supportedDataSources.isEmpty()) {
            synchronized (s_supportedDataSources) {
                try {
                    // Load the supported data sources from dsi.conf, located next to CLDriver.
                    InputStream inputStream = CLDriver.class.getResourceAsStream("dsi.conf");
                    if (null == inputStream) {
                        throw new IOException("dsi.conf not found");
                    }
                    Properties propeties = new Properties();
                    propeties.load(inputStream);
                    for (Map.Entry<Object, Object> entry : propeties.entrySet()) {
                        // Keys and values are stored as strings; later lookups in get() and
                        // isDataSourceSupported() are exact and case sensitive.
                        s_supportedDataSources.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("Error reading dsi.conf, no default datasource exist.", e);
                }
            }
        }
    }

    /**
     * Since the class is utility class, the constructor doesn't support instance construction. This method throws
     * IllegalAccessException to ensure no instance created.
     *
     * @throws IllegalAccessException
     */
    private CLDataSourceRegistry() throws IllegalAccessException {
        // Throwing here also stops reflective construction, which could otherwise bypass the
        // private modifier.
        throw new IllegalAccessException("Instance construction not allowed.");
    }

    /**
     * Checks whether the given data source is supported by driver.
     *
     * @param dataSourceName
     *            name of the data source.
     * @return <code>true</code> when data source is supported, <code>false</code> otherwise.
     */
    public static boolean isDataSourceSupported(String dataSourceName) {
        if (s_supportedDataSources.containsKey(dataSourceName)) {
            return true;
        }

        return false;
    }

    /**
     * Gets the data source class instance by given data source category name. If the default data source is expected,
     * please use {@link #getDefault()}.
     *
     * @param dataSourceName
     *            name of the data source.
     * @return ICLDatasource instance
     * @throws IllegalArgumentException
     *             if specific data source is not supported.
     * @see #getDefault()
     */
    public static ICLDatasource get(String dataSourceName) {
        String datasourceClsName = "";

        try {
            // A null name is rejected explicitly so the message reads "'null' not supported."
            // instead of relying on map behaviour.
            if (null == dataSourceName || !s_supportedDataSources.containsKey(dataSourceName)) {
                throw new IllegalArgumentException("'" + dataSourceName + "' not supported.");
            }

            datasourceClsName = s_supportedDataSources.get(dataSourceName);
            @SuppressWarnings("rawtypes")
            Class dsiDataSourceCls = Class.forName(datasourceClsName);
            // Checked before instantiation so a misconfigured class name fails with a clear
            // message rather than a ClassCastException at the cast below.
            if (!ICLDatasource.class.isAssignableFrom(dsiDataSourceCls)) {
                throw new IllegalStateException("Datasource class '" + datasourceClsName
                        + "' is not a implementation of " + ICLDatasource.class.getName());
            }

            // A new instance is created on every call; the class needs an accessible no-argument
            // constructor or one of the catches below applies.
            return (ICLDatasource) dsiDataSourceCls.newInstance();

        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Datasource class not found : " + datasourceClsName);
        } catch (InstantiationException e) {
            throw new IllegalStateException("Datasource class cannot be instantiated : " + datasourceClsName, e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Datasource class cannot be accessed : " + datasourceClsName, e);
        }
    }

    /**
     * Gets the default data source class instance.
     *
     * @return ICLDatasource instance
     * @see #get(String)
     */
    public static ICLDatasource getDefault() {
        // Requires a "default" entry in dsi.conf; without it this throws IllegalArgumentException.
        return get("default");
    }
}
