package com.ralrerix.square.cloud.core.passdown;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.ralrerix.square.cloud.core.data.TimestampConverter;
import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.square.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.square.sqlengine.executor.conversions.ConversionUtil;
import com.ralrerix.square.sqlengine.executor.conversions.ISqlConverter;
import com.ralrerix.square.sqlengine.executor.datawrapper.DefaultSqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.support.conv.ConversionResult;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.sql.Types;

/**
 * A class to store a constant value for a filter.
 */
public class CLConstantValue {
    /**
     * Data.
     */
    private final ISqlDataWrapper m_data;

    /**
     * Data converted into String form. It is filled lazily.
     */
    private String m_dataAsString;

    /**
     * Data type.
     */
    private final IColumn m_metadata;

    /**
     * Timestamp converter.
     */
    private final TimestampConverter m_timeConverter;

    /**
     * Metadata for string values.
     */
    private static final IColumn s_stringMetadata;

    static {
        // The shared string metadata is built once per class load; any failure is rethrown
        // unchecked, so the class fails to initialize instead of leaving the field unset.
        try {
            ColumnMetadata columnMetadata = new ColumnMetadata(
                    TypeMetadata.createTypeMetadata(Types.VARCHAR, false));
            // Integer.MAX_VALUE as length keeps the generic to-string conversion from truncating
            // long values.
            columnMetadata.setColumnLength(Integer.MAX_VALUE);
            s_stringMetadata = columnMetadata;
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    /**
     * dataAsString may be null, in which case it is computed on first request; data, metadata and
     * timeConverter must not be null.
     */
    public CLConstantValue(ISqlDataWrapper data, IColumn metadata, String dataAsString,
                           TimestampConverter timeConverter) throws ErrorException {
        m_data = Preconditions.checkNotNull(data);
        m_dataAsString = dataAsString;
        m_metadata = Preconditions.checkNotNull(metadata);
        m_timeConverter = Preconditions.checkNotNull(timeConverter);
    }

    public CLConstantValue(ISqlDataWrapper data, IColumn metadata, TimestampConverter timeConverter)
            throws ErrorException {
        this(data, metadata, null, timeConverter);
    }

    /**
     * @return Data in SqlDataWrapper form.
     */
    public ISqlDataWrapper getData() {
        return m_data;
    }

    /**
     * @return String representation of the data.
     */
    public String getDataAsString() throws ErrorException {
        // A null value never gets a string form, so this returns null for it; the result is cached
        // after the first computation.
        if (m_dataAsString == null && !m_data.isNull()) {
            m_dataAsString = computeDataAsString();
        }

        return m_dataAsString;
    }

    /**
     * Computes the string representation of the data.
     */
    private String computeDataAsString() throws ErrorException {
        // Character data is returned as is, and timestamps and dates go through the timestamp
        // converter; every other type falls back to the generic converter.
        if (getMetadata().isCharacterType()) {
            return m_data.getChar();
        } else if (getMetadata().getType() == Types.TIMESTAMP) {
            return m_timeConverter.toString(m_data.getTimestamp());
        } else if (getMetadata().getType() == Types.DATE) {
            return m_timeConverter.toString(m_data.getDate());
        } else {
            ISqlDataWrapper wrapper = convert(s_stringMetadata);
            // A failed conversion to string is raised as an unchecked exception rather than
            // returned as null, unlike toType.
            if (wrapper == null) {
                throw new RuntimeException("Warning or error occurred when converting to string.");
            }

            return wrapper.getChar();
        }
    }

    /**
     * @return Metadata for the data.
     */
    public TypeMetadata getMetadata() {
        return m_metadata.getTypeMetadata();
    }

    /**
     * Converts this value into a corresponding value of given type.
     * @param toMetadata A metadata corresponding to the destination type.
     * @return A converted value or <code>null</code> if it was impossible to convert or
     *      <code>this</code> if conversion isn't necessary.
     */
    public CLConstantValue toType(IColumn toMetadata) throws ErrorException {
        // Conversion isn't necessary.
        if (toMetadata.getTypeMetadata().equals(m_metadata.getTypeMetadata())) {
            // Returning the same instance when the types match lets callers compare the result by
            // identity to tell that nothing changed.
            return this;
        }

        // Conversion needed
        ISqlDataWrapper data = convert(toMetadata);
        // A value that cannot be represented in the target type yields null, so callers must check
        // before use.
        if (data == null) {
            return null;
        }

        return new CLConstantValue(data, toMetadata, m_timeConverter);
    }

    /**
     * @return A data wrapper with converted data or <code>null</code> if conversion wasn't
     * successful, or the original data wrapper if conversion isn't necessary.
     */
    private ISqlDataWrapper convert(IColumn toMetadata) throws ErrorException {
        ISqlConverter converter = ConversionUtil.createConverter(
                SqlDataEngine.getSharedSqlConverterGenerator(), m_metadata, toMetadata);

        // No conversion is needed
        if (converter == null) {
            // No converter means the types are compatible, so the original wrapper is shared
            // instead of copied.
            return m_data;
        }

        // Conversion is needed. Converter is available.
        ISqlDataWrapper wrapper =
                DefaultSqlDataWrapper.initializeFromSqlType(toMetadata.getTypeMetadata().getType());

        ConversionResult r = converter.convert(m_data, wrapper);
        // Any state other than SUCCESS, warnings included, counts as failure.
        if (r.getState() != ConversionResult.TypeConversionState.SUCCESS) {
            return null;
        } else {
            return wrapper;
        }
    }
}
