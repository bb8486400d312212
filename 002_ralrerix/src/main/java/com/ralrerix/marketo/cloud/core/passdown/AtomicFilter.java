package com.ralrerix.marketo.cloud.core.passdown;

import com.ralrerix.marketo.shaded.google.common.base.Preconditions;

/**
 * Base for filters that test a single column; the key identifies the filter and the column is a
 * non-negative column number.
 */
public abstract class AtomicFilter implements IFilter {
    private final Object m_key;
    private final int m_column;

    /**
     * Create atomic filter with column.
     *
     * @param key unique filter key
     * @param column column number
     */
    public AtomicFilter(Object key, int column) {
        // A negative column is rejected with IllegalArgumentException before the key is checked,
        // so a null key with a bad column reports the column.
        Preconditions.checkArgument(column >= 0);
        m_key = Preconditions.checkNotNull(key);
        m_column = column;
    }

    public Object getKey() {
        return m_key;
    }

    public int getColumn() {
        return m_column;
    }
}
