/*
 * Serves a referenced column's fixed string value converted to the column's SQL type. Each read
 * writes the string into one reused DataWrapper, converts it with TypeConverter using the type
 * metadata created from the CLSqlType, and copies the result into the caller's wrapper.
 */
package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.base.Throwables;
import com.ralrerix.marketo.support.IWarningListener;
import com.ralrerix.marketo.support.exceptions.ErrorException;
import com.ralrerix.marketo.utilities.conversion.TypeConverter;

public final class ConvertingReferencedColumnFetcher extends ReferencedColumnFetcher {

    private final TypeMetadata m_targetType;
    private final IWarningListener m_warningListener;
    /**
     * Overwritten on every read, so one instance serves one reader at a time.
     */
    private final DataWrapper m_cachedDataWrapper;

    public ConvertingReferencedColumnFetcher(final String value,
            final CLSqlType sqlType,
            final IWarningListener warningListener) throws ErrorException {
        super(value, sqlType.getType());
        m_targetType = Preconditions.checkNotNull(sqlType.createTypeMetadata());
        m_warningListener = Preconditions.checkNotNull(warningListener);
        m_cachedDataWrapper = new DataWrapper();
    }

    @Override
    protected boolean doGetData(final String value, final long offset, final long length, final DataWrapper wrapper) {
        m_cachedDataWrapper.setWVarChar(value);
        final DataWrapper convertedData;
        try {
            convertedData = TypeConverter.toType(m_cachedDataWrapper, m_targetType, m_warningListener);
        } catch (final Exception ex) {
            // Checked exceptions from the conversion are wrapped in an unchecked exception because
            // doGetData declares none; runtime exceptions pass through unchanged.
            throw Throwables.propagate(ex);
        }

        wrapper.copyData(convertedData);

        // false reports a non-null value.
        return false;
    }

}

/* vim: set ts=4 expandtab sw=4 sts=4: */
