package com.zenvatra.rdfmapping.validator;

/**
 * A mapping definition that cannot be applied to its tabular data.
 */
public class MappingDefinitionViolationException extends Exception {

    /**
     * Checked, so callers must handle a definition that does not fit its data.
     */
    public MappingDefinitionViolationException(String message) {
        super(message);
    }
}
