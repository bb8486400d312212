package com.zenvatra.rdfmapping.definition;

import java.util.List;

/**
 * A node (a subject, or a resource value) that carries types and properties of its own.
 */
public interface NodeMapping {

    List<SimpleIRIValueMapping> getTypeMappings();

    List<PropertyMapping> getPropertyMappings();

    /**
     * Null and empty lists both count as none; true if either list has an entry.
     */
    default boolean hasMappings() {
        return (getTypeMappings() != null && !getTypeMappings().isEmpty())
                || (getPropertyMappings() != null && !getPropertyMappings().isEmpty());
    }
}
