package com.zenvatra.rdfmapping.definition.type;

import com.zenvatra.rdfmapping.definition.NodeMapping;
import com.zenvatra.rdfmapping.definition.PropertyMapping;
import com.zenvatra.rdfmapping.definition.SimpleIRIValueMapping;

import java.util.List;

/**
 * An IRI or blank node value, which can carry types and properties of its own.
 */
public class ResourceValueType extends ValueType implements NodeMapping {

    /**
     * Both lists may be null. Nested mappings use the resource value as their subject.
     */
    private List<SimpleIRIValueMapping> typeMappings;
    private List<PropertyMapping> propertyMappings;

    /**
     * Starts as iri. For "unique_bnode" and "value_bnode", Jackson then sets the type from the
     * visible "type" property, so one class serves all three.
     */
    public ResourceValueType() {
        super(Type.IRI);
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
