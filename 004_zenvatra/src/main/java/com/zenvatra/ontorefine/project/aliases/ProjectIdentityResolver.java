package com.zenvatra.ontorefine.project.aliases;

import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * A package private class that resolves the project identity by any of the full identifiers or aliases
 * with or without prefixes. It holds the code related to parsing the different identifier formats
 * and is a helper class for the {@link ProjectAliasesService}.
 *
 */
class ProjectIdentityResolver {

    private final ProjectAliasesService aliasesService;


    ProjectIdentityResolver(ProjectAliasesService aliasesService) {
        this.aliasesService = aliasesService;
    }

    /**
     * A value such as "file:123" has its prefix removed before lookup; the original text is still
     * passed on.
     */
    Optional<ProjectIdentity> resolve(String value) {
        IdentifierPrefix prefix = getPrefix(value);

        // no known prefix, resolve the value as it is
        if (IdentifierPrefix.UNKNOWN.equals(prefix)) {
            return resolve(value, value, IdentifierPrefix.UNKNOWN.toLowerCaseStr());
        }

        // Adds 1 for the colon after the prefix; for "stream:abc", 6 + 1 = 7 gives "abc".
        String identifier = value.substring(prefix.toString().length() + 1);
        return resolve(identifier, value, prefix.toLowerCaseStr());

    }

    private Optional<ProjectIdentity> resolve(String value, String original, String prefix) {
        // it is a project ID
        if (StringUtils.isNumeric(value)) {
            Long idAsLong = Long.valueOf(value);

            if (aliasesService.isProjectIdentifier(idAsLong)) {
                return Optional.of(new ProjectIdentity(idAsLong, original, getAliases(idAsLong), prefix));
            }
        }

        // it is a project alias
        return aliasesService.getProjectByAlias(value)
                .map(id -> new ProjectIdentity(id, original, getAliases(id), prefix));
    }


    private static IdentifierPrefix getPrefix(String value) {
        for (IdentifierPrefix prefix : IdentifierPrefix.VALID_PREFIXES) {
            // Matching is case sensitive, so only lower-case prefixes are recognised.
            String prefixAsStr = prefix.toString().toLowerCase() + ":";
            if (StringUtils.startsWith(value, prefixAsStr)) {
                return prefix;
            }
        }

        return IdentifierPrefix.UNKNOWN;
    }

    private Set<String> getAliases(Long idAsLong) {
        return aliasesService.getAliases(idAsLong);
    }


    /**
     * A private enumeration to determine the appropriate prefix
     */
    private static enum IdentifierPrefix {

        ONTOREFINE, STREAM, FILE, UNKNOWN;

        /**
         * UNKNOWN is left out so it never matches as a prefix.
         */
        private static final IdentifierPrefix[] VALID_PREFIXES = new IdentifierPrefix[] { ONTOREFINE, STREAM, FILE };


        private String toLowerCaseStr() {
            return toString().toLowerCase();
        }

    }

}
