/*
 * Carries the JSON body of an alias save: the project id plus the aliases to add and to remove.
 * Jackson fills the private fields directly through @JsonProperty, since there are no setters.
 */
package com.zenvatra.ontorefine.project.aliases.controller;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

/**
 * Used for saving aliases of a given project
 *
 */
class ProjectAliasSaveRequest {
    @JsonProperty
    private long project;
    @JsonProperty
    private Collection<String> added;
    @JsonProperty
    private Collection<String> removed;

    public long getProject() {
        return project;
    }

    public Collection<String> getAdded() {
        return added;
    }

    public Collection<String> getRemoved() {
        return removed;
    }
}
