/*
 * Produces a column value from a string: the string is stored as a wide varchar in a reused
 * wrapper, converted to the target SQL type built from the given CLSqlType, and copied into the
 * caller's wrapper. Conversion warnings go to the supplied listener.
 */
package com.ralrerix.concur.cloud.core.dataengine.table;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.exceptions.ErrorException;
import com.ralrerix.concur.utilities.conversion.TypeConverter;

public final class ConvertingReferencedColumnFetcher extends
        ReferencedColumnFetcher
{

    private final TypeMetadata m_targetType;

    private final IWarningListener m_warningListener;

    /**
     * A single wrapper that is overwritten on each doGetData call, so the source value does not
     * outlive the call.
     */
    private final DataWrapper m_cachedDataWrapper = new DataWrapper();

    public ConvertingReferencedColumnFetcher(final String in_parameterKey,
            final CLSqlType in_type, final IWarningListener in_warningListener)
            throws ErrorException
    {
        super(in_parameterKey, in_type.getType());
        // Construction fails with NullPointerException if the type yields no metadata or no
        // listener is given.
        m_targetType = Preconditions.checkNotNull(in_type.createTypeMetadata());
        m_warningListener = Preconditions.checkNotNull(in_warningListener);
    }

    @Override
    protected boolean doGetData(final String in_data, final long in_offset,
            final long in_maxSize, final DataWrapper in_dataWrapper)
    {
        m_cachedDataWrapper.setWVarChar(in_data);
        DataWrapper converted;
        try
        {
            converted = TypeConverter.toType(m_cachedDataWrapper, m_targetType,
                    m_warningListener);
        }
        catch (Exception e)
        {// The source value is always wvarchar; conversion failures are rethrown unchecked.
            throw Throwables.propagate(e);
        }

        // The converted value is copied into the caller's wrapper, and false is returned whatever
        // the data.
        in_dataWrapper.copyData(converted);

        return false;
    }

}
