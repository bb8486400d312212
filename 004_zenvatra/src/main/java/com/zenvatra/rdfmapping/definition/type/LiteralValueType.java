package com.zenvatra.rdfmapping.definition.type;

/**
 * A plain literal value.
 */
public class LiteralValueType extends ValueType {

    public LiteralValueType() {
        super(Type.LITERAL);
    }

    /**
     * Lets the language and datatype subclasses set their own type.
     */
    protected LiteralValueType(Type type) {
        super(type);
    }
}
