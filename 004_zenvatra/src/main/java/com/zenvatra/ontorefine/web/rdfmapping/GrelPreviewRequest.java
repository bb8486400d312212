/*
 * Holds a GREL preview request read from JSON: the value source that picks each row's value and
 * the GREL expression to apply to it.
 */
package com.zenvatra.ontorefine.web.rdfmapping;

import com.zenvatra.rdfmapping.definition.source.ValueSource;

/**
 * Entity for raw value preview request parameters.
 */
public class GrelPreviewRequest {

    private ValueSource valueSource;
    private String grel;

    public ValueSource getValueSource() {
        return valueSource;
    }

    public void setValueSource(ValueSource valueSource) {
        this.valueSource = valueSource;
    }

    public String getGrel() {
        return grel;
    }

    public void setGrel(String grel) {
        this.grel = grel;
    }
}
