package com.zenvatra.ontorefine.mapping;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.refine.model.OverlayModel;
import com.google.refine.model.Project;

/**
 * The mapping definition kept with a refine project, as its overlay model "mappingDefinition"
 * (a line {@code overlayModel:mappingDefinition={"mappingDefinition":...}} of the project data).
 */
public class MappingOverlayModel implements OverlayModel {

    private final JsonNode mappingDefinition;

    /**
     * Jackson builds the model from the saved project line through this constructor. The key must
     * match the getter's, so saving and loading give back the same JSON.
     */
    @JsonCreator
    public MappingOverlayModel(@JsonProperty("mappingDefinition") JsonNode mappingDefinition) {
        this.mappingDefinition = mappingDefinition;
    }

    @JsonProperty("mappingDefinition")
    public JsonNode getMappingDefinition() {
        return mappingDefinition;
    }

    /**
     * The definition is only JSON, with nothing to prepare, save or release, so all three project
     * hooks do nothing.
     */
    @Override
    public void onBeforeSave(Project project) {
    }

    @Override
    public void onAfterSave(Project project) {
    }

    @Override
    public void dispose(Project project) {
    }
}
