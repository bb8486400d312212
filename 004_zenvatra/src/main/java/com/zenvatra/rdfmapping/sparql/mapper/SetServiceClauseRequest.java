/*
 * Carries a project reference and a query text; Jackson binds the annotated fields, and the fluent
 * setters return this so calls can be chained.
 */
package com.zenvatra.rdfmapping.sparql.mapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SetServiceClauseRequest {

    @JsonProperty
    private String project;
    @JsonProperty
    private String query;

    public String getProject() {
        return project;
    }

    public SetServiceClauseRequest setProject(String project) {
        this.project = project;
        return this;
    }

    public String getQuery() {
        return query;
    }

    public SetServiceClauseRequest setQuery(String query) {
        this.query = query;
        return this;
    }
}
