package com.zenvatra.rdfmapping.util;

import com.zenvatra.ontorefine.project.aliases.ProjectAliasesService;
import com.zenvatra.ontorefine.project.aliases.ProjectIdentity;
import com.zenvatra.rdfmapping.configurations.RdfMappingConfigurations;

import java.util.Optional;
import java.util.Set;

/**
 * A utility class that builds a SPARQL SERVICE clause pointing to the OntoRefine [address]/repositories/[id] endpoint
 * of a project. The prefixed alias of the project is used as id when the aliases service resolves one, otherwise the
 * prefixed project id, or the given value when it names no project.
 *
 */
public class SparqlServiceClauseUtil {

    private SparqlServiceClauseUtil() {
    }

    /**
     * The trailing space lets a group follow directly. With address A, prefix p and alias x, this
     * gives "SERVICE <A/repositories/p:x> ".
     */
    public static String getServiceClause(String project, RdfMappingConfigurations configurations,
            ProjectAliasesService aliasesService) {
        String refineAddress = configurations.getRefineAddress();
        String identifier = getIdentifier(project, aliasesService);
        return String.format("SERVICE <%s/repositories/%s> ", refineAddress, identifier);
    }

    private static String getIdentifier(String project, ProjectAliasesService aliasesService) {
        Optional<ProjectIdentity> identityOpt = aliasesService.resolve(project);

        // Falls back to the given project string when the name is not resolved.
        if (!identityOpt.isPresent()) {
            return project;
        }

        ProjectIdentity identity = identityOpt.get();

        Set<String> aliases = identity.getAliases();
        // A project given without prefix is a refine project, which the repositories endpoint
        // resolves only with the ontorefine prefix.
        String prefix = "unknown".equals(identity.getPrefix()) ? "ontorefine" : identity.getPrefix();

        if (aliases.isEmpty()) {
            return prefix + ":" + identity.getIdentifier();
        }

        // use the first alias
        String alias = aliases.iterator().next();

        return prefix + ":" + alias;
    }

}
