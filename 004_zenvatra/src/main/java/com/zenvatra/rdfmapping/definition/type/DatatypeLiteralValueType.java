package com.zenvatra.rdfmapping.definition.type;

import com.zenvatra.rdfmapping.definition.SimpleIRIValueMapping;

public class DatatypeLiteralValueType extends LiteralValueType {

    /**
     * Evaluated as IRIs for each row; only the first value becomes the datatype.
     */
    private SimpleIRIValueMapping datatype;

    public DatatypeLiteralValueType() {
        super(Type.DATATYPE_LITERAL);
    }

    public SimpleIRIValueMapping getDatatype() {
        return datatype;
    }

    public void setDatatype(SimpleIRIValueMapping datatype) {
        this.datatype = datatype;
    }
}
