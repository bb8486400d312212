package com.ralrerix.servicenow.cloud.ServiceNow.passdown;

import com.ralrerix.servicenow.cloud.core.passdown.AtomicFilter;
import com.ralrerix.servicenow.cloud.core.passdown.IFilter;

public abstract class LikeFilter extends AtomicFilter {
    /**
     * Returns null whenever the pattern cannot be expressed in ServiceNow, and the engine then
     * evaluates it. Examples: "ab%" gives StartsWith "ab", "%ab" gives EndsWith, "%ab%" gives
     * Contains, while "a%b", "a_b", "ab" and "%%" give null. Only Contains can be negated.
     */
    public static IFilter createFilter(final Object key, final int column, String pattern, final boolean negate) {
        // A % at the beginning or the end is a prefix or suffix wildcard,
        // otherwise it's a complicated match which needs to be passed back to us
        int prefix = 0;
        int suffix = pattern.length() - 1;
        while (prefix <= suffix && pattern.charAt(prefix) == '%') {
            ++prefix;
        }
        while (suffix >= prefix && pattern.charAt(suffix) == '%') {
            --suffix;
        }

        // This also covers an empty pattern, where suffix starts at -1.
        if (prefix > suffix) {
            // just %%..%, so nothing to match actually.
            // Do not pass down, lets BI engines calculate the proper result
            return null;
        }

        String match = pattern.substring(prefix, suffix + 1);
        if (match.contains("%") || match.contains("_")) {
            return null;
        }

        // A wildcard on each side means a contains match, whether negated or not.
        if (prefix > 0 && suffix < (pattern.length() - 1)) {
            return new ContainsFilter(key, column, match, negate);
        }

        // A negated StartsWith or EndsWith has no operator here, so it is not passed down.
        if (negate) {
            return null;
        }

        if (prefix > 0) {
            return new EndsWithFilter(key, column, match);
        }

        if (suffix < (pattern.length() - 1)) {
            return new StartsWithFilter(key, column, match);
        }

        // need to always have one wildcard
        return null;
    }

    private final String m_toMatch;

    public LikeFilter(Object key, int column, String toMatch) {
        super(key, column);
        m_toMatch = toMatch;
    }

    @Override
    public IFilter.OperationType getOperationType() {
        return IFilter.OperationType.Like;
    }

    public abstract LikeType getType();

    public String getToMatch() {
        return m_toMatch;
    }

    public enum LikeType {
        StartsWith,
        EndsWith,
        Contains,
    }
}
