/*
 * Builds a SPARQL query from the RDF mapping saved with a project. generate first resolves the
 * project id or alias to a loaded project and reads the mapping out of its "mappingDefinition"
 * overlay model. It then resolves the project's tabular data and has a SparqlMapper render the
 * query. The withServiceClause flag is passed to the mapper and must be set through
 * includeServiceClause before generate. Each failure along the way reaches the caller as
 * QueryGenerationException.
 */
package com.zenvatra.rdfmapping.sparql.mapper.generators;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.refine.ProjectManager;
import com.google.refine.model.OverlayModel;
import com.google.refine.model.Project;
import com.zenvatra.ontorefine.project.aliases.ProjectAliasesService;
import com.zenvatra.ontorefine.web.rdfmapping.TabularDataResolver;
import com.zenvatra.rdfmapping.configurations.RdfMappingConfigurations;
import com.zenvatra.rdfmapping.definition.MappingDefinition;
import com.zenvatra.rdfmapping.mapper.sparql.SparqlMapper;
import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;

import java.io.IOException;

/**
 * Generates SPARQL statement based on the mapping stored in the project.
 */
class MappingBasedSparqlGenerator implements QueryGenerator {

    private final TabularDataResolver dataResolver;
    private final RdfMappingConfigurations mappingConfigurations;
    private final ProjectAliasesService aliasesService;
    /**
     * Mutable and false by default; SparqlGenerator creates a fresh generator for every request,
     * so enabling it does not carry over to later calls.
     */
    private boolean withServiceClause = false;

    MappingBasedSparqlGenerator(TabularDataResolver dataResolver, RdfMappingConfigurations mappingConfigurations,
            ProjectAliasesService aliasesService) {
        this.dataResolver = dataResolver;
        this.mappingConfigurations = mappingConfigurations;
        this.aliasesService = aliasesService;
    }

    /**
     * Returns this so it can be chained before generate, as SparqlGenerator does.
     */
    MappingBasedSparqlGenerator includeServiceClause() {
        this.withServiceClause = true;
        return this;
    }

    @Override
    public String generate(String project) throws QueryGenerationException {

        // If the alias lookup is empty, or getProject returns null (Optional.map then yields an
        // empty result), orElseThrow raises the exception naming the given value.
        Project instance = aliasesService.resolve(project).map(identity -> ProjectManager.singleton.getProject(identity
                .getIdentifier())).orElseThrow(() -> new QueryGenerationException(
                "Failed to resolve project for value '" + project + "', from which to load the mapping definition."));

        MappingDefinition mappingDefinition = this.extractMapping(instance);
        // The mapper is built inside the try, so failures while resolving tabular data and while
        // rendering both become QueryGenerationException with the cause attached.
        try {
            return this.getMapper(project, mappingDefinition)
                    .toSparql(2, this.withServiceClause);
        } catch (Exception exc) {
            throw new QueryGenerationException(
                    "Failed to generate SPARQL query based on the mapping from project: '" + project + "' due to: " +
                            exc.getMessage(), exc);
        }

    }

    private SparqlMapper getMapper(String project, MappingDefinition mappingDefinition) throws Exception {
        // The data resolver takes the prefixed form: "abc" becomes "ontorefine:abc", while
        // "ontorefine:abc" is kept as is.
        TabularDataProvider dataProvider = this.dataResolver.resolve(Constants.refineId(project));
        return new SparqlMapper(mappingDefinition, dataProvider, this.mappingConfigurations, this.aliasesService)
                .excludeComments();
    }

    private MappingDefinition extractMapping(Project project) throws QueryGenerationException {
        // The overlay key and the nested JSON field below are both named "mappingDefinition".
        OverlayModel model = project.overlayModels.get("mappingDefinition");
        if (model == null)
            throw new QueryGenerationException("Failed to resolve the models for project '" + project.id + "', " +
                    "where the mapping is stored.");

        ObjectMapper om = new ObjectMapper();
        try {
            // Round-trips the overlay model through Jackson into a tree, so the nested field can
            // be read generically whatever the overlay's Java type.
            JsonNode modelAsJson = om.readTree(om.writeValueAsBytes(model));
            JsonNode mappingDefinitionJson = modelAsJson.get("mappingDefinition");
            // QueryGenerationException is not an IOException, so this one passes through the catch
            // below unchanged.
            if (mappingDefinitionJson == null)
                throw new QueryGenerationException(
                        "Failed to extract mapping definition for project: " + project.id);

            // The subtree is written back to a string and bound to MappingDefinition; malformed
            // content surfaces as a Jackson exception, which is an IOException.
            return om.readValue(mappingDefinitionJson.toString(), MappingDefinition.class);

        } catch (IOException ioe) {
            throw new QueryGenerationException(
                    "Failed to parse the mapping definition for project: '" + project.id + "' due to: " +
                            ioe.getMessage(), ioe);
        }
    }
}
