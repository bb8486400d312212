/*
 * Holds a project reference and an opaque serializable editor configuration, filled by Jackson
 * through the annotated private fields.
 */
package com.zenvatra.rdfmapping.sparql.mapper;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class EditorConfigurationSaveRequest {

    @JsonProperty
    private String project;
    @JsonProperty
    private Serializable configuration;

    public String getProject() {
        return project;
    }

    public Serializable getConfiguration() {
        return configuration;
    }
}
