package com.zenvatra.rdfmapping.definition;

/**
 * A value that is always a plain literal: the language of a language literal.
 */
public class SimpleLiteralValueMapping extends AbstractValueMapping {
}
