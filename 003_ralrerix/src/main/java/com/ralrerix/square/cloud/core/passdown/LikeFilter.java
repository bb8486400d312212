package com.ralrerix.square.cloud.core.passdown;

/**
 * A simple comparison filter of the following form:
 * columnName [NOT] LIKE constant
 */
public class LikeFilter extends AtomicFilter {

    private final String m_pattern;
    private final boolean m_isNegated;
    private final String m_escapeChar;

    /**
     * This constructor sets no escape character, so getEscapeChar() returns null.
     */
    public LikeFilter(Object key, int columnOrdinal, String pattern, boolean isNegated) {
        super(key, columnOrdinal);
        // The pattern is stored without a null check, unlike the key.
        m_pattern = pattern;
        m_isNegated = isNegated;
        m_escapeChar = null;
    }

    public LikeFilter(Object key, int columnOrdinal, String pattern, boolean isNegated, String escapeChar) {
        super(key, columnOrdinal);
        m_pattern = pattern;
        m_isNegated = isNegated;
        m_escapeChar = escapeChar;
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.Like;
    }

    /**
     * @return the pattern to be matched
     */
    public String getPattern() {
        return m_pattern;
    }

    /**
     * Return boolean specifying whether the operation is negation of the condition. If true, the condition is of the
     * form columnName NOT LIKE 'pattern'.
     * @return true/false
     */
    public boolean isNegated() {
        return m_isNegated;
    }

    public String getEscapeChar() {
        return m_escapeChar;
    }
}
