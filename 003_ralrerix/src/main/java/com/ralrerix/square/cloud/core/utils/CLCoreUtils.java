package com.ralrerix.square.cloud.core.utils;

import com.ralrerix.square.cloud.core.rest.datasource.CLDataSourceRegistry;
import com.ralrerix.square.jdbc.common.CommonCoreUtils;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class CLCoreUtils extends CommonCoreUtils {

    /**
     * Returns true only when the name before the first ':' is registered and non-empty text
     * follows "//"; otherwise props is left untouched. An empty sub name, or one made only of
     * colons, makes nextToken throw NoSuchElementException.
     */
    public static boolean parseSubName(String subName, Properties props) {
        StringTokenizer tokenizer = new StringTokenizer(subName, ":");
        String dataSourceName = tokenizer.nextToken();
        int pvidx = subName.indexOf(dataSourceName) + dataSourceName.length() + 1;
        String propertyValues = "";
        if (pvidx < subName.length()) {
            propertyValues = subName.substring(pvidx);
        }
        // Properties given in the sub name take precedence over the incoming props with the same name.
        boolean supported = false;
        // Here, we only parse one ':' subName
        if (CLDataSourceRegistry.isDataSourceSupported(dataSourceName)) {
            if (null == propertyValues || 0 == propertyValues.length() || !propertyValues.startsWith("//")) {
                return supported;
            }

            propertyValues = propertyValues.trim().substring("//".length());
            if (0 == propertyValues.length()) {
                return supported;
            }

            // Keys are compared without regard to case, so "Host" and "host" share one entry and
            // the later pair wins.
            Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            String[] properties = propertyValues.split(";");

            for (String property : properties) {
                // Split only at the first '=' so values may contain '='
                String[] pair = property.split("=", 2);
                if ((2 > pair.length)) {
                    // A token without '=', such as "ssl", is kept with an empty value.
                    p.put(pair[0], "");
                } else {
                    p.put(pair[0], pair[1]);
                }
            }
            for (Enumeration<?> e = props.keys(); e.hasMoreElements();) {
                String propName = (String) e.nextElement();
                if (!p.containsKey(propName)) {
                    p.put(propName, props.getProperty(propName));
                }
            }
            // Clearing before refilling leaves props holding exactly the merged set.
            props.clear();
            props.putAll(p);
            supported = true;
        }

        return supported;
    }


}
