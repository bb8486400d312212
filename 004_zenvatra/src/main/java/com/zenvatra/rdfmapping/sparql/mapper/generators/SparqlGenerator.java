/*
 * Turns a project identifier into a SPARQL query in one of the four GenSparqlType modes. Each call
 * builds a new generator bound to the given resolver: the standard modes derive the query from the
 * table's column names, the mapping-based modes from the stored mapping. For the standard query
 * the service clause is added afterwards through SparqlMapperService; the mapping-based generator
 * adds it itself.
 */
package com.zenvatra.rdfmapping.sparql.mapper.generators;

import com.zenvatra.ontorefine.project.aliases.ProjectAliasesService;
import com.zenvatra.ontorefine.web.rdfmapping.TabularDataResolver;
import com.zenvatra.rdfmapping.configurations.RdfMappingConfigurations;
import com.zenvatra.rdfmapping.sparql.mapper.SetServiceClauseRequest;
import com.zenvatra.rdfmapping.sparql.mapper.SparqlMapperService;
import com.zenvatra.rdfmapping.sparql.mapper.SparqlMapperServiceException;

public class SparqlGenerator {

    private final SparqlMapperService service;
    private final RdfMappingConfigurations mappingConfigurations;
    private final ProjectAliasesService aliasesService;

    public SparqlGenerator(SparqlMapperService service, RdfMappingConfigurations mappingConfigurations,
            ProjectAliasesService aliasesService) {
        this.service = service;
        this.mappingConfigurations = mappingConfigurations;
        this.aliasesService = aliasesService;
    }

    public String generate(String project, TabularDataResolver resolver, GenSparqlType type) throws Exception {
        // A null type makes this switch throw NullPointerException, which matters because
        // GenSparqlType.resolve returns null for unknown names.
        switch (type) {
        case STANDARD:
            return this.standardGenerator(resolver).generate(project);
        case STANDARD_WITH_SERVICE:
            return this.setServiceClause(project, this.standardGenerator(resolver).generate(project));
        case MAPPING_BASED:
            return this.mappingGenerator(resolver).generate(project);
        case MAPPING_BASED_WITH_SERVICE:
            return this.mappingGenerator(resolver).includeServiceClause().generate(project);
        // All four GenSparqlType constants have cases above, so none of them reaches this branch.
        default:
            throw new QueryGenerationException("Unsupported sparql type: " + type);
        }
    }

    private StandardSparqlGenerator standardGenerator(TabularDataResolver resolver) {
        return new StandardSparqlGenerator(resolver);
    }

    private MappingBasedSparqlGenerator mappingGenerator(TabularDataResolver resolver) {
        return new MappingBasedSparqlGenerator(resolver, this.mappingConfigurations, this.aliasesService);
    }

    /**
     * The service receives the caller's project identifier together with the finished query and
     * returns the rewritten query string.
     */
    private String setServiceClause(String project, String query) throws SparqlMapperServiceException {
        SetServiceClauseRequest request = new SetServiceClauseRequest().setProject(project).setQuery(query);
        return this.service.setServiceClause(request);
    }
}
