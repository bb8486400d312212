package com.zenvatra.rdfmapping.definition.source;

public class ConstantValueSource extends ValueSource {

    /**
     * Validation rejects a constant source whose constant is null.
     */
    private String constant;

    public ConstantValueSource() {
        super(Source.CONSTANT);
    }

    public String getConstant() {
        return constant;
    }

    public void setConstant(String constant) {
        this.constant = constant;
    }
}
