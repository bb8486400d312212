package com.zenvatra.ontorefine.project.aliases;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.google.refine.ProjectMetadata;

import java.io.Serializable;
import java.util.Collection;

/**
 * A package private utility class that provides some convenience methods for retrieving the {@link ProjectMetadata#getCustomMetadata(String)} and
 * parsing the aliases that are stored in the metadata.
 *
 */
class ProjectAliasesRetriever {

    private ProjectAliasesRetriever() {
        // this is an utility class
    }

    /**
     * Metadata may hold aliases as a JSON array or a plain collection; any other value, including
     * none, gives an empty array.
     */
    static ArrayNode retrieve(ProjectMetadata metadata) {
        Serializable aliases = metadata.getCustomMetadata(ProjectAliasesService.ALIASES);
        // Returns the stored node itself, not a copy.
        if (aliases instanceof ArrayNode) {
            return (ArrayNode) aliases;
        }
        ArrayNode aliasesAsNode = JsonNodeFactory.instance.arrayNode();
        if (aliases instanceof Collection) {
            ((Collection<String>) aliases).forEach(aliasesAsNode::add);
        }

        return aliasesAsNode;
    }

}
