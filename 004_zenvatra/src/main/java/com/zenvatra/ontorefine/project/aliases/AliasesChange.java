package com.zenvatra.ontorefine.project.aliases;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Describes a change of project aliases and provides a {@link AliasesChange#apply(ArrayNode)} method to calculate the new value of aliases
 *
 */
public class AliasesChange {

    /**
     * Numeric project identifier the change targets.
     */
    private final long project;

    private Set<String> added;
    private Set<String> removed;


    /**
     * Sets are kept mutable so the setters can merge into them.
     */
    private AliasesChange(long project, Set<String> added, Set<String> removed) {
        this.project = project;
        this.added = added;
        this.removed = removed;
    }

    public static AliasesChange createEmpty(long project) {
        return new AliasesChange(project, new LinkedHashSet<>(), new LinkedHashSet<>());
    }

    /**
     * Copies the input into new sets, dropping duplicates while keeping order; a null collection
     * throws.
     */
    public static AliasesChange create(long project, Collection<String> added, Collection<String> removed) {
        return new AliasesChange(project, new LinkedHashSet<>(added), new LinkedHashSet<>(removed));
    }

    /**
     * The project that is being changed
     *
     * @return the project
     */
    public long getProject() {
        return project;
    }

    /**
     * The new aliases to apply to the project
     *
     * @return all aliases to <u>add</u>
     */
    public Set<String> getAdded() {
        // Read-only view; changes go through the setters.
        return Collections.unmodifiableSet(added);
    }

    /**
     * Despite its name it adds to the existing set and ignores null.
     */
    public AliasesChange setAdded(Collection<String> added) {
        if (added != null) {
            this.added.addAll(added);
        }

        return this;
    }

    /**
     * The old aliases to be removed from the project
     *
     * @return all removed aliases
     */
    public Set<String> getRemoved() {
        return Collections.unmodifiableSet(removed);
    }

    /**
     * Adds to the existing set; null is ignored.
     */
    public AliasesChange setRemoved(Collection<String> removed) {
        if (removed != null) {
            this.removed.addAll(removed);
        }

        return this;
    }

    /**
     * Calculates the new value and stores it in {@link ChangeResult} so later it could be persisted in metadata.
     *
     * @see ChangeResult#asSet() to get the value as Set
     * @see ChangeResult#asJson() to get the value as JSON array
     *
     * @param currentAliases the current aliases to modify
     * @return the {@link ChangeResult}
     */
    ChangeResult apply(ArrayNode currentAliases) {

        Set<String> result;

        // With no current aliases the result is just the added ones.
        if (currentAliases != null) {
            result = new LinkedHashSet<>(currentAliases.size());
            for (JsonNode node : currentAliases) {
                String alias = node.asText();
                if (!removed.contains(alias)) {
                    result.add(alias);
                }
            }
        } else {
            result = new LinkedHashSet<>(added.size());
        }

        result.addAll(added);

        ArrayNode aliases = JsonNodeFactory.instance.arrayNode();
        result.forEach(aliases::add);

        return new ChangeResult(result, aliases);
    }


    /**
     * A package private data class that holds the updated aliases as a set or as an array node
     */
    static class ChangeResult {
        private final Set<String> aliasesSet;
        private final ArrayNode aliasesJson;

        private ChangeResult(Set<String> aliasesSet, ArrayNode aliasesJson) {
            this.aliasesSet = aliasesSet;
            this.aliasesJson = aliasesJson;
        }

        public Set<String> asSet() {
            return aliasesSet;
        }

        public ArrayNode asJson() {
            return aliasesJson;
        }
    }

}
