/*
 * LIKE filter for a pattern with wildcards on both ends. Its negation flag makes
 * ServiceNowTableBuilder emit NOTLIKE instead of LIKE.
 */
package com.ralrerix.servicenow.cloud.ServiceNow.passdown;

public class ContainsFilter extends LikeFilter {
    private final boolean m_isNegated;

    public ContainsFilter(final Object key, final int column, final String match, final boolean isNegated) {
        super(key, column, match);
        m_isNegated = isNegated;
    }

    @Override
    public LikeType getType() {
        return LikeType.Contains;
    }

    public boolean isNegated() {
        return m_isNegated;
    }
}
