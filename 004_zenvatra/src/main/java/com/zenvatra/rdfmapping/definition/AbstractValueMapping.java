package com.zenvatra.rdfmapping.definition;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.zenvatra.rdfmapping.definition.source.ValueSource;

import java.util.List;

/**
 * A value taken from a source, optionally transformed:
 * {"valueSource": {ValueSource}, "transformation": {"language": "grel", "expression": "..."}}.
 * A preview run fills "preview" with the values of one row (an error as {"error": message}).
 */
public abstract class AbstractValueMapping {

    private ValueSource valueSource;
    /**
     * Null means no transformation: the source value is used as it is, except for the IRI encoding
     * that mappers apply.
     */
    private ValueTransformation transformation;
    /**
     * NON_NULL leaves "preview" out of the JSON until a preview run has set it.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private List<Object> preview;

    public ValueSource getValueSource() {
        return valueSource;
    }

    public void setValueSource(ValueSource valueSource) {
        this.valueSource = valueSource;
    }

    public ValueTransformation getTransformation() {
        return transformation;
    }

    public void setTransformation(ValueTransformation transformation) {
        this.transformation = transformation;
    }

    public List<Object> getPreview() {
        return preview;
    }

    public void setPreview(List<Object> preview) {
        this.preview = preview;
    }
}
