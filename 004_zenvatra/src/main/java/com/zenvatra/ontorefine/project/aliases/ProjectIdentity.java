package com.zenvatra.ontorefine.project.aliases;

import java.util.Set;

/**
 * A project resolved from an identifier or alias: its numeric identifier, the value it was
 * resolved from, its aliases and the prefix the value carried ("unknown" when none).
 */
public class ProjectIdentity {

    private final long identifier;
    private final String original;
    private final Set<String> aliases;
    private final String prefix;

    /**
     * The aliases set is stored as given, not copied, so later changes by the caller show through
     * getAliases.
     */
    public ProjectIdentity(long identifier, String original, Set<String> aliases, String prefix) {
        this.identifier = identifier;
        this.original = original;
        this.aliases = aliases;
        this.prefix = prefix;
    }

    public long getIdentifier() {
        return identifier;
    }

    public String getOriginal() {
        return original;
    }

    public Set<String> getAliases() {
        return aliases;
    }

    public String getPrefix() {
        return prefix;
    }
}
