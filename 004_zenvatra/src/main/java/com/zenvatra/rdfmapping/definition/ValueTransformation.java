package com.zenvatra.rdfmapping.definition;

/**
 * {"language": "grel" | "prefix" | "raw", "expression": "..."}
 */
public class ValueTransformation {

    /**
     * Any other language is treated like no transformation at all.
     */
    private String language;
    private String expression;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
