package com.ralrerix.square.cloud.core.dataengine.table;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.square.support.IWarningListener;
import com.ralrerix.square.support.exceptions.ErrorException;
import com.ralrerix.square.utilities.conversion.TypeConverter;

/**
 * Subclass of {@code ReferencedColumnFetcher} that converts the text contents of its
 * source column to the target type as a part of fetching them.
 */
public final class ConvertingReferencedColumnFetcher
extends ReferencedColumnFetcher
{
    /** Target type of this converting column. */
    private final TypeMetadata m_targetType;

    /** Warning listener capable of receiving notifications about losing precision. */
    private final IWarningListener m_warningListener;

    /**
     * This single reused wrapper makes each instance unsafe to call from concurrent threads.
     */
    private final DataWrapper m_cachedDataWrapper = new DataWrapper();

    /** Constructs a new converting column fetcher. */
    public ConvertingReferencedColumnFetcher(
        final String sourceColumnName,
        final CLSqlType targetSqlType,
        final IWarningListener warningListener)
    throws ErrorException
    {
        // The superclass receives the target SQL type, while the source text is converted during
        // each fetch.
        super(sourceColumnName, targetSqlType.getType());
        m_targetType = Preconditions.checkNotNull(targetSqlType.createTypeMetadata());
        m_warningListener = Preconditions.checkNotNull(warningListener);
    }

    @Override
    protected boolean doGetData(
        final String sourceData,
        final long sourceDataOffset,
        final long bufferSize,
        final DataWrapper dataWrapper)
    {
        // Offsets and buffer sizes are ignored.

        m_cachedDataWrapper.setWVarChar(sourceData);

        final DataWrapper targetWrapper;
        try
        {
            targetWrapper = TypeConverter.toType(m_cachedDataWrapper, m_targetType, m_warningListener);
        }
        catch (final Exception e)
        {
            // Checked conversion failures are rethrown unchecked, because doGetData declares no
            // exceptions.
            throw Throwables.propagate(e);
        }

        // The converted value is copied into the caller's wrapper, so the shared wrapper can be
        // overwritten on the next call.
        dataWrapper.copyData(targetWrapper); // TODO: Respect offset and buffer size.
        return false;
    }
}
