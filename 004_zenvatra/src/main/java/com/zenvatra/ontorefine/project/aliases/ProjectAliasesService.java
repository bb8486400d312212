package com.zenvatra.ontorefine.project.aliases;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.refine.ProjectManager;
import com.google.refine.ProjectMetadata;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides utility methods for manipulating the project aliases in a thread safe manner.
 *
 */
public class ProjectAliasesService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProjectAliasesService.class);

    static final String ALIASES = "aliases";

    /**
     * Pattern allows 1 to 16 ASCII letters, digits or underscores; for example "my_proj1" passes
     * and "my-proj" fails.
     */
    private static final Predicate<String> ALIASES_VALIDATOR = Pattern.compile("^[a-zA-Z\\d_]{1,16}$").asPredicate();

    private final ProjectIdentityResolver identityResolver = new ProjectIdentityResolver(this);
    private final AliasesInUse aliasesInUse = new AliasesInUse();


    /**
     * Creates the {@link ProjectAliasesService}
     *
     * @see ProjectAliasesServiceProducer#projectAliasesService()
     */
    protected ProjectAliasesService() {
    }

    /**
     * Checks whether the given as parameter alias pass certain rules
     *
     * @param alias to validate
     * @return true if the alias pass all validations; otherwise false
     */
    public boolean isValid(String alias) {
        return StringUtils.isNotBlank(alias) && ALIASES_VALIDATOR.test(alias);
    }

    /**
     * Inverse of {@link ProjectAliasesService#isValid(String)}
     *
     * @param alias to validate
     * @return true if the alias doesn't pass any of the validations; otherwise false
     */
    public boolean isInvalid(String alias) {
        return !isValid(alias);
    }

    /**
     * Checks whether an alias already exists (in use)
     *
     * @param alias to validate
     * @return true if the alias is already in use; otherwise false
     */
    public boolean isInUse(String alias) {
        return !isAvailable(alias);
    }

    /**
     * Inverse of {@link ProjectAliasesService#isInUse(String)}
     *
     * @param alias to validate
     * @return true if the alias is not in use; otherwise false
     */
    public boolean isAvailable(String alias) {
        // Scans the aliases of every project, so the cost grows with the total alias count.
        return inUse().values().stream()
                .flatMap(Collection::stream)
                .noneMatch(alias::equals);
    }

    /**
     * Gives access to all aliases in use
     *
     * @return map with project identifier as the key and its aliases as the value
     */
    private Map<Long, Set<String>> inUse() {
        return aliasesInUse.get();
    }

    /**
     * Persists the aliases change and update the thread safe aliases in use
     *
     * @param change is the change to apply
     * @throws ProjectAliasesException if something goes wrong when applying the change
     */
    public void save(AliasesChange change) throws ProjectAliasesException {
        validateChange(change);

        long project = change.getProject();
        // Unknown project ids are rejected before any change is made.
        ProjectMetadata metadata = ProjectManager.singleton.getProjectMetadata(project);
        if (metadata == null) {
            throw new ProjectAliasesException("There is no metadata for project: " + project);
        }

        ArrayNode currentAliases = ProjectAliasesRetriever.retrieve(metadata);
        AliasesChange.ChangeResult result = change.apply(currentAliases);

        // Metadata is changed in memory before saving; if the save fails, the in-memory metadata
        // keeps the new value while the alias map does not.
        metadata.setCustomMetadata(ALIASES, result.asJson());
        try {
            ProjectManager.singleton.saveMetadata(metadata, project);
        } catch (Exception exc) {
            throw new ProjectAliasesException("Failed to save the project aliases due to: " + exc.getMessage(), exc);
        }

        // The cache is updated only after a successful save.
        inUse().put(project, result.asSet());

    }

    /**
     * Checks whether the aliases are valid and are available to be used
     *
     * @param change is the change to apply
     * @throws ProjectAliasValidationException in cases where provided an alias that doesn't pass certain rules
     */
    private void validateChange(AliasesChange change) throws ProjectAliasValidationException {
        for (String alias : change.getAdded()) {
            // An alias listed in both added and removed is not checked, since removal before
            // addition keeps it.
            if (isInvalid(alias) && !change.getRemoved().contains(alias)) {
                throw new ProjectAliasValidationException("Project alias '" + alias + "'"
                        + " is invalid. It should contain only alphanumeric and underscore characters.");
            }

            // Aliases already on this same project also count as in use unless they are listed as
            // removed.
            if (isInUse(alias) && !change.getRemoved().contains(alias)) {
                throw new ProjectAliasValidationException("Project alias '" + alias + "' is already used by different project.");
            }
        }
    }


    /**
     * Resolves the project by an alias or numeric identity, with or without a prefix
     *
     * @param value is the alias or numeric identity
     * @return the found project identity or empty if there is no such
     */
    public Optional<ProjectIdentity> resolve(String value) {
        return identityResolver.resolve(value);
    }

    /**
     * Linear search; if two projects share an alias, the first in map order wins.
     */
    public Optional<Long> getProjectByAlias(String alias) {
        for (Map.Entry<Long, Set<String>> entry : inUse().entrySet()) {
            for (String element : entry.getValue()) {
                if (element.equals(alias)) {
                    return Optional.of(entry.getKey());
                }
            }
        }
        return Optional.empty();
    }

    public Set<String> getAliases(long project) {
        // Projects without aliases get an immutable empty set.
        return inUse().getOrDefault(project, Collections.emptySet());
    }

    /**
     * Clears the cache first, then the metadata. A failed metadata save is only logged at trace
     * level.
     */
    public void releaseAliases(long project) {
        inUse().remove(project);
        removeAliasDataFromProjectIfExist(project);
    }

    private void removeAliasDataFromProjectIfExist(Long project) {
        ProjectMetadata metadata = ProjectManager.singleton.getProjectMetadata(project);
        if (metadata == null) {
            return;
        }

        metadata.setCustomMetadata(ALIASES, null);
        try {
            ProjectManager.singleton.saveMetadata(metadata, project);
        } catch (Exception exception) {
            LOGGER.trace("Failed to update metadata for project: {} after releasing the aliases.", project, exception);
        }
    }

    /**
     * A known project counts even when it has no metadata entry, as long as its aliases are
     * cached.
     */
    public boolean isProjectIdentifier(long value) {
        return ProjectManager.singleton.getProjectMetadata(value) != null
                || inUse().containsKey(value);
    }


    /**
     * A lazy loaded, thread safe, private class that keeps track off all project aliases in use.
     */
    private static class AliasesInUse {

        private Map<Long, Set<String>> aliasesMapping = new ConcurrentHashMap<>();


        /**
         * Provides thread safe access to all project aliases in use
         *
         * @return map with project identifier as the key and its aliases as the value
         */
        private Map<Long, Set<String>> get() {
            // Loads from all project metadata whenever the map is empty, so it reloads after every
            // entry has been released.
            if (aliasesMapping.isEmpty()) {
                ProjectManager.singleton.getAllProjectMetadata()
                        .forEach((project, metadata) -> {
                            Set<String> aliasesSet = new LinkedHashSet<>();
                            ArrayNode aliases = ProjectAliasesRetriever.retrieve(metadata);
                            if (aliases != null) {
                                aliases.forEach(node -> aliasesSet.add(node.asText()));
                            }

                            aliasesMapping.put(project, aliasesSet);
                        });
            }

            return aliasesMapping;
        }

    }

}
