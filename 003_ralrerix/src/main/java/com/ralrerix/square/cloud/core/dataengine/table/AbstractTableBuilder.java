package com.ralrerix.square.cloud.core.dataengine.table;

import com.google.common.base.Preconditions;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.square.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.square.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.square.support.IWarningListener;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Map;
import java.util.Set;

/**
 * AbstractTableBuilder is a helper class for building table object. Its subclasses are table builder types. Each
 * subclass should have only one public function {@link #build}, which will create table objects based on the table
 * metadata and data requests.
 *
 * @param <T> metadata table
 */
public abstract class AbstractTableBuilder<T extends ICLTableMetadata>
    implements ICLTableBuilder
{
    /**
     * Both fields are non-null for the builder's lifetime; the constructor enforces this.
     */
    private final T m_metadata;
    private final IWarningListener m_warningListener;

    /**
     * @param metadata a {@link com.ralrerix.square.cloud.core.config.mdef.MExecutionTableMetadata} instance, if
     * build an execution table instance, or a {@link
     * com.ralrerix.square.cloud.core.dataengine.metadata.CLVirtualTable}instance, when build a virtual table
     * instance
     */
    protected AbstractTableBuilder(T metadata, IWarningListener warningListener)
    {
        m_metadata = Preconditions.checkNotNull(metadata);
        m_warningListener = Preconditions.checkNotNull(warningListener);
    }

    @Override
    public abstract ICLTable build(Set<Integer> columnsToPass,
        Map<CLIdentifier, Set<Integer>> columnsToPassIntoVts)
        throws ErrorException;

    /**
     * Callers must handle a null result; subclasses that do filtering override this.
     */
    @Override
    public ICLFilterHandler createFilterHandler(
        ICLColumnResolver columnResolver,
        boolean returnAllSubstitutions)
    {
        // No filter handler is used at this level.
        return null;
    }

    protected T getMetadata()
    {
        return m_metadata;
    }

    protected IWarningListener getWarningListener()
    {
        return m_warningListener;
    }

    /**
     * There is nothing to release at this level; subclasses that hold resources override this.
     */
    @Override
    public void close() throws Exception
    {

    }
}
