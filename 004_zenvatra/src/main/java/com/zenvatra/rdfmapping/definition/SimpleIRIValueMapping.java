package com.zenvatra.rdfmapping.definition;

/**
 * A value that is always an IRI: subjects, properties, types and datatypes.
 */
public class SimpleIRIValueMapping extends AbstractValueMapping {
}
