package com.ralrerix.marketo.cloud.core.passdown;

import com.ralrerix.marketo.cloud.core.data.TimestampConverter;
import com.ralrerix.marketo.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.marketo.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.marketo.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.base.Throwables;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.marketo.sqlengine.executor.conversions.ConversionUtil;
import com.ralrerix.marketo.sqlengine.executor.conversions.ISqlConverter;
import com.ralrerix.marketo.sqlengine.executor.datawrapper.DefaultSqlDataWrapper;
import com.ralrerix.marketo.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.marketo.support.conv.ConversionResult;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.sql.Types;

/**
 * Represents a constant value, and can convert it to other types. Used in various constant value detection
 */
public class CLConstantValue {
    /**
     * Target metadata for string conversion: VARCHAR with length Integer.MAX_VALUE, so converting
     * to it is never limited by a column length.
     */
    private static final IColumn s_stringMetadata;

    /**
     * Metadata. Must be not-null
     */
    private final IColumn m_metadata;

    /**
     * Must be not-null
     */
    private final ISqlDataWrapper m_data;

    /**
     * Cached string form of the data, computed lazily
     */
    private String m_dataAsString;

    /**
     * Helper for handling timestamps from raw values
     */
    private final TimestampConverter m_timeConverter;

    static {
        // A static initializer cannot throw checked exceptions, so any failure is rethrown
        // unchecked and the class fails to load.
        try {
            ColumnMetadata metadata = new ColumnMetadata(TypeMetadata
                    .createTypeMetadata(Types.VARCHAR, false));
            metadata.setColumnLength(Integer.MAX_VALUE);
            s_stringMetadata = metadata;
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }


    /**
     * Create a constant value
     * @param data must be not-null
     * @param metadata must be not-null
     * @param dataAsString nullable value
     * @param timeConverter must be not-null
     */
    public CLConstantValue(ISqlDataWrapper data, IColumn metadata, String dataAsString,
                           TimestampConverter timeConverter) throws ErrorException {
        // The string form may be supplied up front; when null it is computed on first call to
        // getDataAsString and cached.
        m_data = Preconditions.checkNotNull(data);
        m_dataAsString = dataAsString;
        m_metadata = Preconditions.checkNotNull(metadata);
        m_timeConverter = Preconditions.checkNotNull(timeConverter);
    }

    /**
     * Create a constant value
     * @param data must be not-null
     * @param metadata must be not-null
     * @param timeConverter must be not-null
     */
    public CLConstantValue(ISqlDataWrapper data, IColumn metadata,
                           TimestampConverter timeConverter) throws ErrorException {
        this(data, metadata, null, timeConverter);
    }

    /**
     * Returns the constant value
     */
    public ISqlDataWrapper getData() {
        return m_data;
    }

    /**
     * Returns the data as a string. Returns null if the data is NULL and no string was given.
     */
    public String getDataAsString() throws ErrorException {
        // A SQL NULL value leaves the cache null, so every call rechecks isNull and returns null
        // unless a string was given.
        if ((m_dataAsString == null) && !m_data.isNull()) {
            m_dataAsString = computeDataAsString();
        }
        return m_dataAsString;
    }

    /**
     * Compute the data as a string
     * @return data as string
     * @throws ErrorException
     */
    private String computeDataAsString() throws ErrorException {
        // Character, timestamp and date values are formatted directly; only other types go through
        // the generic string conversion.
        if (getMetadata().isCharacterType()) {
            return m_data.getChar();
        } else if (getMetadata().getType() == Types.TIMESTAMP) {
            return m_timeConverter.toString(m_data.getTimestamp());
        } else if (getMetadata().getType() == Types.DATE) {
            return m_timeConverter.toString(m_data.getDate());
        } else {
            ISqlDataWrapper result = this.convert(s_stringMetadata);

            // convert returns null on any warning or error, which here becomes an unchecked
            // exception rather than a null string.
            if (result == null) {
                throw new RuntimeException("Warning or error occurred when converting to string.");
            }

            return result.getChar();
        }
    }

    /**
     * Return the metadata
     */
    public TypeMetadata getMetadata() {
        // Type comparisons in this class use only the type metadata, not column attributes such as
        // name.
        return m_metadata.getTypeMetadata();
    }

    /**
     * Convert to the given type. Returns itself if already of the type.
     * @param metadata
     */
    public CLConstantValue toType(IColumn metadata) throws ErrorException {
        // already in the type
        if (metadata.getTypeMetadata().equals(m_metadata.getTypeMetadata())) {
            // Equal type metadata returns the same instance, so callers must not rely on getting a
            // new object.
            return this;
        }

        ISqlDataWrapper convert = this.convert(metadata);

        // Null means the conversion produced a warning or error, not that the value is SQL NULL.
        if (convert == null) {
            return null;
        }

        // The converted value starts with no cached string, so its string form is recomputed from
        // the new type.
        return new CLConstantValue(convert, metadata, m_timeConverter);
    }

    /**
     * Converts using sqlconverter. Returns null if warning or error occurred
     */
    private ISqlDataWrapper convert(IColumn dst) throws ErrorException {
        ISqlConverter converter = ConversionUtil.createConverter(
                SqlDataEngine.getSharedSqlConverterGenerator(), m_metadata, dst);

        // handle when no conversion is needed
        if (converter == null) {
            // No converter means the types need no conversion, so the original wrapper is shared,
            // not copied.
            return m_data;
        }

        ISqlDataWrapper result = DefaultSqlDataWrapper.initializeFromSqlType(dst.getTypeMetadata().getType());

        ConversionResult conversionResult = converter.convert(m_data, result);

        // Any state other than SUCCESS, including warnings such as truncation, is treated as
        // failure.
        if (conversionResult.getState() != ConversionResult.TypeConversionState.SUCCESS) {
            return null;
        }

        return result;
    }
}
