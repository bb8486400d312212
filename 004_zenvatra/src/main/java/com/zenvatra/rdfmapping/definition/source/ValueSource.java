package com.zenvatra.rdfmapping.definition.source;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Where a value comes from: {"source": "column", "columnName": "..."}, {"source": "constant",
 * "constant": "..."}, {"source": "row_index"} or {"source": "record_id"}.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "source",
        visible = true, defaultImpl = ValueSource.class)
@JsonSubTypes({
        // With EXISTING_PROPERTY and visible, "source" both picks the class and fills the field.
        // row_index and record_id need no fields, so they use the base class. A missing "source"
        // also gives the base class, with a null source that validation rejects.
        @JsonSubTypes.Type(value = ColumnValueSource.class, name = "column"),
        @JsonSubTypes.Type(value = ConstantValueSource.class, name = "constant"),
        @JsonSubTypes.Type(value = ValueSource.class, name = "row_index"),
        @JsonSubTypes.Type(value = ValueSource.class, name = "record_id")})
public class ValueSource {

    // The JSON names must stay equal to the subtype names above.
    public enum Source {
        @JsonProperty("column") COLUMN,
        @JsonProperty("constant") CONSTANT,
        @JsonProperty("row_index") ROW_INDEX,
        @JsonProperty("record_id") RECORD_ID
    }

    private Source source;

    public ValueSource() {
    }

    public ValueSource(Source source) {
        this.source = source;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }
}
