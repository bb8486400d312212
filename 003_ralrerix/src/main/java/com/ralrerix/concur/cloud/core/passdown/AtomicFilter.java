/*
 * Base for filters on one column: it holds a key that must not be null and a column index that
 * must not be negative, and it checks both when it is built.
 */
package com.ralrerix.concur.cloud.core.passdown;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

public abstract class AtomicFilter implements IFilter {

	private final int m_column;

	private final Object m_key;

	public AtomicFilter(Object Key, int Column) {
		checkArgument(Column >= 0);

		m_key = checkNotNull(Key);
		m_column = Column;
	}

	public Object getKey() {
		return m_key;
	}

	public int getColumn() {
		return m_column;
	}

}
