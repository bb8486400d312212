package com.zenvatra.rdfmapping.definition.type;

import com.zenvatra.rdfmapping.definition.SimpleLiteralValueMapping;

public class LanguageLiteralValueType extends LiteralValueType {

    /**
     * Evaluated as literals for each row. The first value is the language tag, and no value means
     * no literal.
     */
    private SimpleLiteralValueMapping language;

    public LanguageLiteralValueType() {
        super(Type.LANGUAGE_LITERAL);
    }

    public SimpleLiteralValueMapping getLanguage() {
        return language;
    }

    public void setLanguage(SimpleLiteralValueMapping language) {
        this.language = language;
    }
}
