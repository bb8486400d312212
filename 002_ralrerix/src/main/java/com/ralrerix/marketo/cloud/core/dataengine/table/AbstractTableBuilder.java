/*
 * Holds the table metadata and warning listener shared by every table builder, each checked
 * non-null at construction, and leaves build to subclasses. Closing does nothing, and no filter
 * handler is offered unless a subclass overrides createFilterHandler.
 */
package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.marketo.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.support.IWarningListener;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Map;
import java.util.Set;

public abstract class AbstractTableBuilder<T extends ICLTableMetadata> implements ICLTableBuilder {

    private final T m_metadata;
    private final IWarningListener m_warningListener;

    protected AbstractTableBuilder(final T metadata, final IWarningListener warningListener) {
        m_metadata = Preconditions.checkNotNull(metadata);
        m_warningListener = Preconditions.checkNotNull(warningListener);
    }

    @Override
    public void close() throws Exception {

    }

    /**
     * Re-declared abstract so each subclass must produce the table from the needed column indices
     * and the needed virtual tables keyed by id.
     */
    @Override
    public abstract ICLTable build(final Set<Integer> neededColumns,
            final Map<CLIdentifier, Set<Integer>> neededVirtualTables) throws ErrorException;

    @Override
    public ICLFilterHandler createFilterHandler(final ICLColumnResolver columnResolver, final boolean allowNullFilter) {
        // Returns null for any arguments.
        return null;
    }

    protected T getMetadata() {
        return m_metadata;
    }

    protected IWarningListener getWarningListener() {
        return m_warningListener;
    }
}

/* vim: set ts=4 expandtab sw=4 sts=4: */
