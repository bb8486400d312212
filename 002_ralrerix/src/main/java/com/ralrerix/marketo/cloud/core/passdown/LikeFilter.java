package com.ralrerix.marketo.cloud.core.passdown;

/**
 * This class is used to represent a filter in the form of ([column] LIKE 'pattern')
 */
public class LikeFilter extends AtomicFilter {

    /**
     * Pattern and escape string are stored as given without checks, so either may be null.
     */
    private final String m_pattern;
    private final boolean m_isNegated;
    private final String m_escapeChar;

   /**
    * Builder for a like filter.
    *
    * @param key Unique key of the filter
    * @param column column number
    * @param pattern string pattern
    * @param isNegated whether the filter should be negated
    */
    public LikeFilter(Object key, int column, String pattern, boolean isNegated) {
        super(key, column);
        m_pattern = pattern;
        m_isNegated = isNegated;
        // Without an escape argument the escape is null, which getEscapeChar reports as no escape
        // character.
        m_escapeChar = null;
    }

    /**
     * Builder for a like filter.
     *
     * @param key Unique key of the filter
     * @param column column number
     * @param pattern string pattern
     * @param isNegated whether the filter should be negated
     * @param escapeChar escape string
     */
    public LikeFilter(Object key, int column, String pattern, boolean isNegated, String escapeChar) {
        super(key, column);
        m_pattern = pattern;
        m_isNegated = isNegated;
        // Escape is kept as a String, so its length is not checked to be one character.
        m_escapeChar = escapeChar;
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.Like;
    }

    /**
     * Returns the pattern
     */
    public String getPattern() {
        return m_pattern;
    }

    /**
     * Whether the filter is to be negated.
     */
    public boolean isNegated() {
        return m_isNegated;
    }

    /**
     * Optional escape character
     * @return the escape char, returns null if no escape character specified
     */
    public String getEscapeChar() {
        return m_escapeChar;
    }
}
