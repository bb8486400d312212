/*
 * Loads a static table from the classpath when the class is initialised, mapping a datasource name
 * or subprotocol to an implementing class name, and answers lookups against it.
 * isDataSourceSupported checks a key in this table. get turns a key into a new ICLDatasource by
 * reflection and wraps each failure in an unchecked exception. getDefault is get with the key
 * "default", and the class cannot be instantiated.
 */
package com.ralrerix.concur.cloud.core.rest.datasource;

import com.ralrerix.concur.cloud.core.CLDriver;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Defines default datasource implementations available in this package.
 * 
 */
public class CLDataSourceRegistry {

    private static Map<String, String> s_supportedDataSources = new HashMap<String, String>();

    static {
        if (s_supportedDataSources.isEmpty()) {
            synchronized (s_supportedDataSources) {
                try {
                    // The configuration resource to load depends on how many
                    // segments the qualified name of CLDriver has.
                    String pkgName = CLDriver.class.getName();
                    InputStream propertiesIs;
                    // A qualified CLDriver name with five dot-separated segments reads dsi.conf.
                    // Otherwise the third segment, lower-cased, becomes the prefix: for
                    // a.b.Foo.c.d.e.CLDriver the resource is foojdbc_dsi.conf.
                    if (pkgName.split("\\.").length == 5) {
                        propertiesIs = CLDriver.class
                                .getClassLoader().getResourceAsStream("dsi.conf");
                    } else {
                        String driverName = pkgName.split("\\.")[2].toLowerCase();
                        propertiesIs = CLDriver.class.getClassLoader()
                                .getResourceAsStream(driverName + "jdbc_dsi.conf");
                    }
                    // A missing resource is raised as an IOException, which the catch turns into
                    // IllegalStateException, so class initialisation fails.
                    if (null == propertiesIs) {
                        throw new IOException("dsi.conf not found");
                    }
                    Properties prop = new Properties();
                    prop.load(propertiesIs);
                    // Each key and value is stored in string form, and the other methods only read
                    // this map afterwards.
                    for (Map.Entry<Object, Object> entry : prop.entrySet()) {
                        s_supportedDataSources.put(entry.getKey().toString(), entry.getValue().toString());
                    }

                } catch (IOException e) {
                    throw new IllegalStateException("Error reading dsi.conf, no default datasource exist.", e);
                }
            }
        }
    }
    
    /**
     * Throwing here, even though the constructor is private, stops reflection from creating an
     * instance.
     */
    private CLDataSourceRegistry() throws IllegalAccessException {
        throw new IllegalAccessException("Instance construction not allowed.");
    }

    public static boolean isDataSourceSupported(String in_subprotocol) {

        if (s_supportedDataSources.containsKey(in_subprotocol)) {
            return true;
        }

        return false;
    }

    public static ICLDatasource get(String in_dsName) {

        String dsClassName = "";
        try {
            // A null or unknown name takes the IllegalArgumentException branch, which no catch
            // below handles, so it reaches the caller unchanged.
            if (in_dsName != null && s_supportedDataSources.containsKey(in_dsName)) {
                dsClassName = s_supportedDataSources.get(in_dsName);
                Class<?> dsClass = Class.forName(dsClassName);
                // The type is checked before newInstance, which needs an accessible no-argument
                // constructor; each call returns a new object.
                if (ICLDatasource.class.isAssignableFrom(dsClass)) {
                    return ((ICLDatasource) dsClass.newInstance());
                } else {
                    throw new IllegalStateException(
                            "Datasource class '" + dsClassName + "' is not a implementation of "
                                    + ICLDatasource.class.getName());
                }
            } else {
                throw new IllegalArgumentException("'" + in_dsName + "' not supported.");
            }

        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException("Datasource class not found : " + dsClassName);
        } catch (InstantiationException e) {
            throw new IllegalStateException("Datasource class cannot be instantiated : " + dsClassName, e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Datasource class cannot be accessed : " + dsClassName, e);
        }
    }

    public static ICLDatasource getDefault() {
        return get("default");
    }
}
