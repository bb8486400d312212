package com.zenvatra.ontorefine.desktop;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * POJO offering an observable list of {@link PropertyValue}.
 * <p>
 * It enforces the restriction that the preferences file cannot contain
 * duplicate keys.
 *
 */
public class PropertyValues {

    private final ObservableList<PropertyValue> observableList = FXCollections.observableArrayList();
    /**
     * Index by key, kept in step with observableList so each key appears once.
     */
    private final Map<String, PropertyValue> key2propertyValue = new HashMap<>();

    /**
     * @return {@link ObservableList} containing all {@link PropertyValue}
     */
    public ObservableList<PropertyValue> getObservableList() {
        return observableList;
    }

    /**
     * Set the {@link PropertyValue} to the list.
     * <p>
     * If it already exists, it will be modified, otherwise it will be added.
     *
     * @param key   the key
     * @param value the value
     */
    public void setPropertyValue(String key, String value) {
        final PropertyValue propertyValue = key2propertyValue.get(key);
        if (propertyValue != null) {
            // An existing entry is updated in place, keeping its position in the list.
            propertyValue.setValue(value);
        } else {
            PropertyValue pv = new PropertyValue(key, value);
            observableList.add(pv);
            key2propertyValue.put(key, pv);
        }
    }

    /**
     * Remove the {@link PropertyValue} from the list.
     * <p>
     * It will do nothing, if it does not exist.
     *
     * @param propertyValue the property/value instance to remove
     */
    public void removePropertyValue(PropertyValue propertyValue) {
        // Removes by key, so another instance with the same key is also unmapped from the index.
        key2propertyValue.remove(propertyValue.getProperty());
        observableList.remove(propertyValue);
    }

    /**
     * Set the properties to the list from the supplied {@link Preferences}.
     * <p>
     * It will omit the 'server.port' key, as it is handled separately from the other
     * property values.
     *
     * @param preferences the {@link Preferences} instance
     * @throws BackingStoreException thrown if the preferences file cannot be read
     */
    public void setFromPreferences(Preferences preferences) throws BackingStoreException {
        key2propertyValue.clear();
        observableList.clear();

        for (String key : preferences.keys()) {
            // The port is kept out of this list; setToPreferences keeps it.
            if (!key.equals("server.port"))
                setPropertyValue(key, preferences.get(key, ""));
        }
    }

    /**
     * Clear the supplied {@link Preferences}, but for the port, and save all properties of the
     * list to them.
     *
     * @param preferences the {@link Preferences} instance
     * @throws BackingStoreException thrown if the preferences file cannot be
     *                               accessed
     */
    public void setToPreferences(Preferences preferences) throws BackingStoreException {
        // With this implementation, every remove and put rewrites the file, one write per key.
        String port = preferences.get("server.port", null);
        preferences.clear();
        if (port != null) {
            preferences.put("server.port", port);
        }

        for (PropertyValue pv : observableList) {
            preferences.put(pv.getProperty(), pv.getValue());
        }
    }
}
