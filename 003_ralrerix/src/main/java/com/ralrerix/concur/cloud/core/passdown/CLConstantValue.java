/*
 * Holds one SQL constant along with its column metadata. It can give the value as text and convert
 * it to other column types through the SQL engine's shared converter generator. getDataAsString
 * caches the text the first time it is asked for, unless text was given at construction. toType
 * and the text path both go through the private convert, which reports a failed conversion as
 * null.
 */
package com.ralrerix.concur.cloud.core.passdown;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Throwables;
import com.ralrerix.concur.cloud.core.data.TimestampConverter;
import com.ralrerix.concur.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.concur.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.concur.sqlengine.executor.conversions.ConversionUtil;
import com.ralrerix.concur.sqlengine.executor.conversions.ISqlConverter;
import com.ralrerix.concur.sqlengine.executor.datawrapper.DefaultSqlDataWrapper;
import com.ralrerix.concur.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.concur.support.conv.ConversionResult;
import com.ralrerix.concur.support.conv.ConversionResult.TypeConversionState;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.sql.Types;

public class CLConstantValue {

	/**
	 * VARCHAR metadata with the maximum length. It is the target when a value that is not
	 * character data is turned into text, so a column length does not cut the result short.
	 */
	private static final IColumn s_stringMetadata;

	static {

		try {
			ColumnMetadata columnMeta = new ColumnMetadata(TypeMetadata.createTypeMetadata(Types.VARCHAR, false));
			columnMeta.setColumnLength(Integer.MAX_VALUE);
			s_stringMetadata = columnMeta;
		} catch (Exception e) {

			// Rethrown unchecked, so a failure here makes the class fail to initialise.
			throw Throwables.propagate(e);
		}
	}

	private final ISqlDataWrapper m_data;

	/**
	 * Not final because getDataAsString fills it in lazily and caches the result.
	 */
	private String m_dataAsString;

	private final IColumn m_metadata;

	private final TimestampConverter m_timeConverter;

	public CLConstantValue(ISqlDataWrapper in_value, IColumn in_metadata, String in_dataAsString,
			TimestampConverter in_timeConverter) throws ErrorException {

		m_data = checkNotNull(in_value);
		m_dataAsString = in_dataAsString;

		m_metadata = checkNotNull(in_metadata);

		m_timeConverter = checkNotNull(in_timeConverter);
	}

	public CLConstantValue(ISqlDataWrapper in_value, IColumn in_metadata, TimestampConverter in_timeConverter)
			throws ErrorException {

		this(in_value, in_metadata, null, in_timeConverter);

	}

	public ISqlDataWrapper getData() {
		return m_data;
	}

	/**
	 * Text given at construction is returned as it is. Otherwise a null value gives null, and any
	 * other value is computed once and then cached.
	 */
	public String getDataAsString() throws ErrorException {
		if (m_dataAsString == null && !m_data.isNull()) {
			m_dataAsString = computeDataAsString();
		}
		return m_dataAsString;
	}

	private String computeDataAsString() throws ErrorException {

		// Character data is returned directly, and timestamps and dates are formatted by the time
		// converter. Every other type is converted to the VARCHAR metadata, and if that conversion
		// fails this throws.
		if (getMetadata().isCharacterType()) {
			return m_data.getChar();
		} else if (getMetadata().getType() == Types.TIMESTAMP) {
			return m_timeConverter.toString(m_data.getTimestamp());
		} else if (getMetadata().getType() == Types.DATE) {
			return m_timeConverter.toString(m_data.getDate());
		}

		ISqlDataWrapper converted = convert(s_stringMetadata);
		if (converted == null) {
			throw new RuntimeException("Warning or error occurred when converting to string.");
		}
		return converted.getChar();
	}

	public TypeMetadata getMetadata() {
		return m_metadata.getTypeMetadata();
	}

	public CLConstantValue toType(IColumn in_metadata) throws ErrorException {
		// When the type metadata is equal, this same instance is returned, not a copy.
		if (in_metadata.getTypeMetadata().equals(m_metadata.getTypeMetadata())) {
			return this;
		}

		ISqlDataWrapper converted = convert(in_metadata);
		if (converted == null) {

			// The conversion did not succeed, so the caller gets null instead of an exception.
			return null;
		}

		return new CLConstantValue(converted, in_metadata, m_timeConverter);
	}

	private ISqlDataWrapper convert(IColumn in_targetType) throws ErrorException {

		ISqlConverter converter = ConversionUtil.createConverter(SqlDataEngine.getSharedSqlConverterGenerator(),
				m_metadata, in_targetType);

		// There is no converter for this pair of types, so the original wrapper comes back
		// unchanged, even when toType then attaches it to the new metadata.
		if (converter == null) {
			return m_data;
		}

		ISqlDataWrapper resultWrapper = DefaultSqlDataWrapper.initializeFromSqlType(in_targetType.getTypeMetadata()
				.getType());

		// Any conversion state other than SUCCESS counts as a failure.
		ConversionResult convResult = converter.convert(m_data, resultWrapper);
		if (convResult.getState() != TypeConversionState.SUCCESS) {

			return null;
		}

		return resultWrapper;
	}
}
