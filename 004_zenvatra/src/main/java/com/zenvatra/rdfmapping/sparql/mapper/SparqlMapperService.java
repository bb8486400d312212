package com.zenvatra.rdfmapping.sparql.mapper;

import com.google.refine.ProjectManager;
import com.google.refine.ProjectMetadata;
import com.zenvatra.ontorefine.project.aliases.ProjectAliasesService;
import com.zenvatra.ontorefine.project.aliases.ProjectIdentity;
import com.zenvatra.ontorefine.web.rdfmapping.TabularDataResolver;
import com.zenvatra.rdfmapping.configurations.RdfMappingConfigurations;
import com.zenvatra.rdfmapping.sparql.mapper.generators.GenSparqlType;
import com.zenvatra.rdfmapping.sparql.mapper.generators.SparqlGenerator;
import com.zenvatra.rdfmapping.util.SparqlServiceClauseUtil;

import java.io.Serializable;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class SparqlMapperService {

    static final String EDITOR_CONFIGURATION = "editorConfiguration";
    private static final String NL = "\n";
    private static final String OB = "{";
    private static final String CB = "}";
    private static final String INDENT = "  ";

    private final RdfMappingConfigurations configurations;
    private final ProjectAliasesService aliasesService;
    private final TabularDataResolver dataResolver;
    private final SparqlGenerator sparqlGenerator;

    public SparqlMapperService(RdfMappingConfigurations configurations, ProjectAliasesService aliasesService,
            TabularDataResolver dataResolver) {
        this.configurations = configurations;
        this.aliasesService = aliasesService;
        this.dataResolver = dataResolver;
        this.sparqlGenerator = new SparqlGenerator(this, configurations, aliasesService);
    }

    public String generateSparql(String project, GenSparqlType type)
            throws SparqlMapperServiceException {
        try {
            return sparqlGenerator.generate(project, dataResolver, type);
        } catch (Exception exc) {
            // Any failure, checked or unchecked, is rethrown keeping its message and cause.
            throw new SparqlMapperServiceException(exc.getMessage(), exc);
        }
    }

    public void saveEditorConfiguration(EditorConfigurationSaveRequest request) throws SparqlMapperServiceException {
        // An alias is tried first. Otherwise the value must parse as a long, else
        // NumberFormatException is thrown.
        long project = aliasesService.resolve(request.getProject())
                .map(ProjectIdentity::getIdentifier)
                .orElseGet(() -> Long.parseLong(request.getProject()));
        ProjectMetadata metadata = getProjectMetadata(project);
        // Replaces any earlier value under editorConfiguration; the save below persists it.
        metadata.setCustomMetadata(EDITOR_CONFIGURATION, request.getConfiguration());
        try {
            ProjectManager.singleton.saveMetadata(metadata, project);
        } catch (Exception exc) {
            throw new SparqlMapperServiceException(
                    "Failed to save the editor configurations for project: " + project + " due to:" + exc.getMessage(),
                    exc);
        }
    }

    private ProjectMetadata getProjectMetadata(long project) throws SparqlMapperServiceException {
        ProjectMetadata metadata = ProjectManager.singleton.getProjectMetadata(project);
        // An unknown project id becomes a service exception instead of a null.
        if (metadata == null) {
            throw new SparqlMapperServiceException("Failed to retrieve metadata for project: " + project);
        }
        return metadata;
    }

    public Optional<Serializable> getEditorConfiguration(long project) throws SparqlMapperServiceException {
        ProjectMetadata metadata = getProjectMetadata(project);
        Serializable customMetadata = metadata.getCustomMetadata(EDITOR_CONFIGURATION);
        // Empty when no configuration has been saved for the project.
        return Optional.ofNullable(customMetadata);
    }

    public String setServiceClause(SetServiceClauseRequest request) throws SparqlMapperServiceException {
        String query = request.getQuery();
        if (StringUtils.isBlank(query)) {
            throw new SparqlMapperServiceException("The operation can be executed only when a query is provided.");
        }

        String serviceClause = SparqlServiceClauseUtil.getServiceClause(request.getProject(),
                configurations, aliasesService);
        // The case-insensitive check makes repeated calls idempotent: a query already containing
        // the clause is returned unchanged.
        if (StringUtils.containsIgnoreCase(query, serviceClause)) {
            return query; // return unchanged if nothing to do
        }
        // Splits on "\n" only, so a "\r" from CRLF input stays at each line end.
        String[] splittedQuery = query.split(NL);
        return addService(splittedQuery, serviceClause);
    }

    /**
     * Opens the clause after each line containing "where" without "#" (after its "{" when the line
     * has one), indents every later line, and, when such a line was found, appends one closing brace. For example, "SELECT * WHERE {",
     * "?s ?p ?o", "}" becomes the WHERE line, "  <clause>{", "  ?s ?p ?o", "  }", "}". The query's
     * own brace then closes the service block, and the appended one closes WHERE.
     */
    private String addService(String[] queryLines, String serviceClause) {
        boolean indent = false;
        StringBuilder strQueryBuilder = new StringBuilder();
        for (String line : queryLines) {
                            // if there is a comment - treat the line as non-relevant
            if (!line.contains("#")
                    // if "where" is detected add the service clause too
                    && StringUtils.containsIgnoreCase(line, "where")) {
                // The clause opens right after the WHERE block's brace; what follows that brace on
                // the same line goes inside the clause. No newline is appended here because the
                // formatted clause already starts with one.
                int afterBrace = line.indexOf(OB, StringUtils.indexOfIgnoreCase(line, "where")) + 1;
                String rest = afterBrace > 0 ? line.substring(afterBrace) : "";
                strQueryBuilder.append(line, 0, afterBrace > 0 ? afterBrace : line.length())
                        .append(formatServiceClause(serviceClause));
                if (!rest.isBlank()) {
                    strQueryBuilder.append(INDENT).append(rest.trim()).append(NL);
                }
                indent = true; // the following lines go inside the service clause
            } else {
                if (indent) {
                    strQueryBuilder.append(INDENT);
                }
                strQueryBuilder.append(line).append(NL);
            }
        }
        return (indent ? strQueryBuilder.append(CB) : strQueryBuilder).toString();
    }

    private String formatServiceClause(String serviceClause) {
        return NL + INDENT + serviceClause + OB + NL;
    }

}
