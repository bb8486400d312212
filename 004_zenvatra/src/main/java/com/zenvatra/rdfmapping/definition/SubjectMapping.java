package com.zenvatra.rdfmapping.definition;

import java.util.List;

/**
 * {"subject": {SimpleIRIValueMapping}, "typeMappings": [...], "propertyMappings": [...]}
 */
public class SubjectMapping implements NodeMapping {

    /**
     * Required: validation rejects a subject mapping without one. It is evaluated as IRIs, and
     * each resulting IRI is mapped as a subject.
     */
    private SimpleIRIValueMapping subject;
    /**
     * This list and propertyMappings may be null, meaning none.
     */
    private List<SimpleIRIValueMapping> typeMappings;
    private List<PropertyMapping> propertyMappings;

    public SimpleIRIValueMapping getSubject() {
        return subject;
    }

    public void setSubject(SimpleIRIValueMapping subject) {
        this.subject = subject;
    }

    @Override
    public List<SimpleIRIValueMapping> getTypeMappings() {
        return typeMappings;
    }

    public void setTypeMappings(List<SimpleIRIValueMapping> typeMappings) {
        this.typeMappings = typeMappings;
    }

    @Override
    public List<PropertyMapping> getPropertyMappings() {
        return propertyMappings;
    }

    public void setPropertyMappings(List<PropertyMapping> propertyMappings) {
        this.propertyMappings = propertyMappings;
    }
}
