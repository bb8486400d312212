/*
 * Filter that matches a column against a LIKE pattern, optionally negated. Unlike the base key,
 * the pattern is not checked for null. IFilter maps it to LIKE or NOT_LIKE.
 */
package com.ralrerix.concur.cloud.core.passdown;

public class LikeFilter extends AtomicFilter {

	private final String m_pattern;
	private final boolean m_isNegated;
	private final String m_escapeChar;

	public LikeFilter(Object Key, int Column, String Pattern, boolean IsNegated) {
		super(Key, Column);

		m_pattern = Pattern;
		m_isNegated = IsNegated;
		// The four-argument constructor leaves the escape character null.
		m_escapeChar = null;
	}

	public LikeFilter(Object Key, int Column, String Pattern, boolean IsNegated, String escapeChar) {
		super(Key, Column);

		m_pattern = Pattern;
		m_isNegated = IsNegated;
		m_escapeChar = escapeChar;
	}

	@Override
	public OperationType getOperationType() {
		return IFilter.OperationType.Like;
	}

	public String getPattern() {
		return m_pattern;
	}

	public boolean isNegated(){
		return m_isNegated;
	}

	public String getEscapeChar() {
		return m_escapeChar;
	}
}
