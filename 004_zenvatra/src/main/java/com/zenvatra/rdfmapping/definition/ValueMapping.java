package com.zenvatra.rdfmapping.definition;

import com.zenvatra.rdfmapping.definition.type.ValueType;

/**
 * The object of a property: a value with a type, {"valueSource": ..., "valueType": {ValueType}}.
 */
public class ValueMapping extends AbstractValueMapping {

    /**
     * Required by validation. It decides how each raw string becomes an RDF value.
     */
    private ValueType valueType;

    public ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }
}
