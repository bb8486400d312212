package com.ralrerix.square.cloud.core.passdown;

import com.google.common.base.Preconditions;

/**
 * An analyze filter that does not contain any sub-filters.
 */
public abstract class AtomicFilter implements IFilter {
    private final Object m_key;
    private final int m_column;

    /**
     * Rejects a negative column and a null key at construction, so getColumn() is always
     * zero-based and non-negative and getKey() never returns null.
     */
    public AtomicFilter(Object key, int column) {
        Preconditions.checkArgument(column >= 0);
        m_key = Preconditions.checkNotNull(key);
        m_column = column;
    }

    /**
     * @return An object that can be used to efficiently compare filters together.
     */
    public Object getKey() {
        return m_key;
    }

    /**
     * @return The column this filter applies to. Zero-based.
     */
    public int getColumn() {
        return m_column;
    }
}
