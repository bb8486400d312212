package com.zenvatra.ontorefine.desktop;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * One row of the settings table: a property name and its observable value.
 */
public class PropertyValue {

    private final String property;
    /**
     * An observable property, so a table cell bound through getValueObservable sees every
     * setValue.
     */
    private final StringProperty value;

    public PropertyValue(String property, String value) {
        this.property = property;
        this.value = new SimpleStringProperty(value);
    }

    public String getProperty() {
        return property;
    }

    public String getValue() {
        return value.get();
    }

    public void setValue(String value) {
        this.value.set(value);
    }

    public StringProperty getValueObservable() {
        return value;
    }
}
