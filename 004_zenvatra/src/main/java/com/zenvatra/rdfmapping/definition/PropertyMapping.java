package com.zenvatra.rdfmapping.definition;

import java.util.List;

/**
 * {"property": {SimpleIRIValueMapping}, "values": [ {ValueMapping} ]}
 */
public class PropertyMapping {

    private SimpleIRIValueMapping property;
    /**
     * Each value gives one statement per predicate the property evaluates to. Null counts as no
     * values.
     */
    private List<ValueMapping> values;

    public SimpleIRIValueMapping getProperty() {
        return property;
    }

    public void setProperty(SimpleIRIValueMapping property) {
        this.property = property;
    }

    public List<ValueMapping> getValues() {
        return values;
    }

    public void setValues(List<ValueMapping> values) {
        this.values = values;
    }
}
