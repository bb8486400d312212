package com.zenvatra.rdfmapping.definition.type;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * What a value becomes: {"type": "iri" | "unique_bnode" | "value_bnode", "typeMappings": [...],
 * "propertyMappings": [...]}, {"type": "literal"}, {"type": "language_literal", "language": {...}}
 * or {"type": "datatype_literal", "datatype": {...}}.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type",
        visible = true)
@JsonSubTypes({
        // Subtype names and the enum's JSON names must stay equal, since "type" both picks the
        // class and is set on it. There is no defaultImpl, so a missing or unknown type fails
        // binding.
        @JsonSubTypes.Type(value = ResourceValueType.class, name = "iri"),
        @JsonSubTypes.Type(value = ResourceValueType.class, name = "unique_bnode"),
        @JsonSubTypes.Type(value = ResourceValueType.class, name = "value_bnode"),
        @JsonSubTypes.Type(value = LiteralValueType.class, name = "literal"),
        @JsonSubTypes.Type(value = LanguageLiteralValueType.class, name = "language_literal"),
        @JsonSubTypes.Type(value = DatatypeLiteralValueType.class, name = "datatype_literal")})
public abstract class ValueType {

    public enum Type {
        @JsonProperty("iri") IRI,
        @JsonProperty("unique_bnode") UNIQUE_BNODE,
        /**
         * Only the JSON name "value_bnode" appears in mappings, not the constant's name.
         */
        @JsonProperty("value_bnode") BNODE_BY_VALUE,
        @JsonProperty("literal") LITERAL,
        @JsonProperty("language_literal") LANGUAGE_LITERAL,
        @JsonProperty("datatype_literal") DATATYPE_LITERAL
    }

    private Type type;

    protected ValueType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
