package com.ralrerix.impala.hivecommon.dataengine.metadata;

import com.ralrerix.impala.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.impala.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.impala.dsi.dataengine.utilities.Nullable;
import com.ralrerix.impala.dsi.dataengine.utilities.Searchable;
import com.ralrerix.impala.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.ArrayList;

/**
 * An <code>IMetadataSource</code> implementation for a TypeInfo metadata query.
 */
public class HiveJDBCTypeInfoMetadataSource implements IMetadataSource {
	/**
	 * This class contains the information specific to a given supported data type.
	 */
	private static class TypeInfo {
		public TypeInfo(final int sqlType, final String typeName, final int precision) {
			m_sqlType = sqlType;
			m_typeName = typeName;
			m_columnSize = precision;

			m_literalPrefix = null;
			m_literalSuffix = null;
			m_createParams = null;
			m_nullable = Nullable.NULLABLE;
			m_caseSensitive = false;
			m_searchable = Searchable.SEARCHABLE;
			// Defaults to unsigned; every signed numeric type below must set this to false
			// explicitly.
			m_unsignedAttr = true;
			m_fixedPrecScale = (short) 0;
			// -1 marks "no value": AUTO_UNIQUE reports NULL for it instead of a number.
			m_autoUnique = (short) -1;
			m_minScale = 0;
			m_maxScale = 0;
		}

		public String m_typeName;               // name of the data type (TYPE_NAME)
		public int m_sqlType;                 // SQL data type (DATA_TYPE)
		public int m_columnSize;              // max column size for the type (COLUMN_SIZE)
		public String m_literalPrefix;          // character to prepend to a literal (LITERAL_PREFIX)
		public String m_literalSuffix;          // character to append a literal (LITERAL_SUFFIX)
		public String m_createParams;           // parameters to a CONVERT operation (CREATE_PARAM)
		public Nullable m_nullable;             // can the datatype be NULL (NULLABLE)
		public boolean m_caseSensitive;        // is the type case sensitive (CASE_SENSITIVE)
		public Searchable m_searchable;       // is the type searchable (SEARCHABLE)
		public boolean m_unsignedAttr;         // is the type unsigned (UNSIGNED_ATTRIBUTE)
		public short m_fixedPrecScale;        // is the type a money datatype (FIXED_PREC_SCALE)
		public short m_autoUnique;            // is the type autoincrement (AUTO_UNIQUE_VALUE)
		public short m_minScale;              // minimum scale (MINIMUM_SCALE)
		public short m_maxScale;              // maximum scale (MAXIMUM_SCALE)
	}

	/**
	 * False until the first moveToNextRow, which then selects row 0 instead of advancing.
	 */
	private boolean m_isFetching = false; // flag for whether we have already started fetching rows
	private int m_currentIndex = 0;       // current row index in the column list
	private HiveJDBCSettings m_settings;

	/**
	 * Row order follows insertion order in initializeDataTypes, so the unconditional types always
	 * come before the version-dependent ones.
	 */
	ArrayList<TypeInfo> m_dataTypes = new ArrayList<>();   // data types supported by Hive

	private ILogger m_logger;

	/**
	 * Creates a new instance of the TypeInfo metadata source.
	 * @param logger the logger for the current connection
	 * @param settings the underlying settings instance
	 */

	public HiveJDBCTypeInfoMetadataSource(final ILogger logger, final HiveJDBCSettings settings) {
		LogUtilities.logFunctionEntrance(logger, logger);
		m_settings = settings;
		m_logger = logger;

		initializeDataTypes();
	}

	/**
	 * Closes this metadata source and releases all resources held by this object.
	 */
	@Override
	public void close() {
		LogUtilities.logFunctionEntrance(m_logger);

		try {
			closeCursor();
		} catch (ErrorException ignored) {
		}
	}

	/**
	 * Closes this metadata source's cursor and releases any resources held by the open cursor.
	 */
	@Override
	public void closeCursor() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);
		m_isFetching = false;
	}

	/**
	 * Gets value for the metadata column specified by the tag.
	 *
	 * @param tag              the column tag for the metadata column
	 * @param outputDataOffset an offset into the output data if the user supplied a small buffer to the Get Data
	 *                         function call
	 * @param outputBuffSize   the size of the output buffer
	 * @param outputWrapper    the output wrapper
	 * @return True if there is more data for this column and for the current row than what was returned to the user or
	 * False if all of the output data for this column is complete.
	 */
	@Override
	public boolean getMetadata(final MetadataSourceColumnTag tag, final long outputDataOffset, final long outputBuffSize,
							   final DataWrapper outputWrapper) throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger, tag, outputDataOffset, outputBuffSize);

		boolean more_data = false;

		switch (tag) {
			case DATA_TYPE_NAME:
				more_data = DSITypeUtilities.outputVarCharStringData(m_dataTypes.get(m_currentIndex).m_typeName,
						outputWrapper, outputDataOffset, outputBuffSize);
			break;
			case DATA_TYPE:
				outputWrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_sqlType);
				break;
			case COLUMN_SIZE:
				outputWrapper.setInteger(m_dataTypes.get(m_currentIndex).m_columnSize);
				break;
			case LITERAL_PREFIX:
				more_data = DSITypeUtilities.outputVarCharStringData(m_dataTypes.get(m_currentIndex).m_literalPrefix,
						outputWrapper, outputDataOffset, outputBuffSize);
				break;
			case LITERAL_SUFFIX:
				more_data = DSITypeUtilities.outputVarCharStringData(m_dataTypes.get(m_currentIndex).m_literalSuffix,
						outputWrapper, outputDataOffset, outputBuffSize);
				break;
			case CREATE_PARAM:
				more_data = DSITypeUtilities.outputVarCharStringData(m_dataTypes.get(m_currentIndex).m_createParams,
						outputWrapper, outputDataOffset, outputBuffSize);
				break;
			case NULLABLE:
				// The enum ordinal is written as the column value, so the order of Nullable's
				// constants must match the numeric codes the column expects.
				outputWrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_nullable.ordinal());
				break;
			case CASE_SENSITIVE:
				if (m_dataTypes.get(m_currentIndex).m_caseSensitive) {
					outputWrapper.setSmallInt(1);

				} else {
					outputWrapper.setSmallInt(0);
				}
				break;
			case SEARCHABLE:
				// Same as NULLABLE: the Searchable ordinal is the reported code, so its constant
				// order matters.
				outputWrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_searchable.ordinal());
				break;
			case UNSIGNED_ATTRIBUTE:
				// Declared inside the switch, this variable is shared by the later cases that
				// assign it before use.
				TypeInfo currentInfo = m_dataTypes.get(m_currentIndex);

				// must be Exact or Approximate Numeric, NULL in other cases
				if (TypeUtilities.isApproximateNumericType(currentInfo.m_sqlType)
					|| TypeUtilities.isExactNumericType(currentInfo.m_sqlType)
					|| TypeUtilities.isIntegerType(currentInfo.m_sqlType)) {
					if (m_dataTypes.get(m_currentIndex).m_unsignedAttr) {
						outputWrapper.setSmallInt(1);
					} else {
						outputWrapper.setSmallInt(0);
					}
				} else {
					// Non-numeric types such as STRING report NULL here whatever m_unsignedAttr
					// holds.
					outputWrapper.setNull(Types.SMALLINT);
				}
				break;
			case FIXED_PREC_SCALE:
				outputWrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_fixedPrecScale);
				break;
			case AUTO_UNIQUE:
				currentInfo = m_dataTypes.get(m_currentIndex);

				// must be Exact or Approximate Numeric, NULL in other cases
				if (TypeUtilities.isApproximateNumericType(currentInfo.m_sqlType)
					|| TypeUtilities.isExactNumericType(currentInfo.m_sqlType)
					|| TypeUtilities.isIntegerType(currentInfo.m_sqlType)) {
					// Numeric types keep the -1 default from the constructor, so they also report
					// NULL unless a type sets a real value.
					if (-1 == m_dataTypes.get(m_currentIndex).m_autoUnique) {
						outputWrapper.setNull(Types.SMALLINT);
					} else {
						outputWrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_autoUnique);
					}
				} else {
					outputWrapper.setNull(Types.SMALLINT);
				}
				break;
			case LOCAL_TYPE_NAME:
				more_data = DSITypeUtilities.outputVarCharStringData(m_dataTypes.get(m_currentIndex).m_typeName,
						outputWrapper, outputDataOffset, outputBuffSize);
				break;
			case MINIMUM_SCALE:
				currentInfo = m_dataTypes.get(m_currentIndex);

				// only set for exact numeric, bit, time and timestamp types
				if (TypeUtilities.isExactNumericType(currentInfo.m_sqlType)
					|| TypeUtilities.isIntegerType(currentInfo.m_sqlType) || Types.BIT == currentInfo.m_sqlType
					|| Types.TIME == currentInfo.m_sqlType || Types.TIMESTAMP == currentInfo.m_sqlType) {
					outputWrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_minScale);
				} else {
					outputWrapper.setNull(Types.SMALLINT);
				}
				break;
			case MAXIMUM_SCALE:
				currentInfo = m_dataTypes.get(m_currentIndex);

				// only set for exact numeric, bit, time and timestamp types
				if (TypeUtilities.isExactNumericType(currentInfo.m_sqlType)
					|| TypeUtilities.isIntegerType(currentInfo.m_sqlType) || Types.BIT == currentInfo.m_sqlType
					|| Types.TIME == currentInfo.m_sqlType || Types.TIMESTAMP == currentInfo.m_sqlType) {
					outputWrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_maxScale);
				} else {
					outputWrapper.setNull(Types.SMALLINT);
				}
				break;
			case SQL_DATA_TYPE:
				outputWrapper.setSmallInt(
						TypeUtilities.getVerboseTypeFromConciseType(m_dataTypes.get(m_currentIndex).m_sqlType));
				break;
			case SQL_DATETIME_SUB:
				// A code of 0 means the concise type has no datetime or interval subcode.
				short intervalCode = TypeUtilities.getIntervalCodeFromConciseType(m_dataTypes.get(m_currentIndex).m_sqlType);

				if (0 != intervalCode) {
					outputWrapper.setSmallInt(intervalCode);
				} else {
					// for datatypes like string, its null
					outputWrapper.setNull(Types.SMALLINT);
				}

				break;
			case NUM_PREC_RADIX:
				currentInfo = m_dataTypes.get(m_currentIndex);
				// Floating types report radix 2, exact and integer types radix 10, and all others
				// NULL.
				if (TypeUtilities.isApproximateNumericType(currentInfo.m_sqlType)) {
					outputWrapper.setInteger(2);
				} else if (TypeUtilities.isExactNumericType(currentInfo.m_sqlType) || TypeUtilities.isIntegerType(currentInfo.m_sqlType)) {
					outputWrapper.setInteger(10);
				} else {
					outputWrapper.setNull(Types.INTEGER);
				}
				break;
			case INTERVAL_PRECISION:
				// No interval types are listed, so this column is always NULL.
				outputWrapper.setNull(Types.SMALLINT);
				break;
			case USER_DATA_TYPE:
				// user_data_type is always 0
				outputWrapper.setSmallInt(0);
				break;
			default:
				throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
						HiveJDBCMessageKey.METADATA_COLUMN_NOT_FOUND.name(),
						new String[]{tag.toString()});
		}

		return more_data;
	}

	/**
	 * Tells if there are more rows that are available for retrieval.
	 *
	 * @return True if the current row is not the last row otherwise False.
	 */
	@Override
	public boolean hasMoreRows() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);
		// Compares the next index against the size: with 3 types and m_currentIndex at 1 it is
		// true, at 2 it is false. Before fetching starts, index 0 means it is true only when there
		// are at least 2 types.
		return ((m_currentIndex + 1) < m_dataTypes.size());
	}

	/**
	 * Moves to the next available row of data to be access if there is one available.
	 *
	 * @return True if it was able to move to the next row or False.
	 */
	@Override
	public boolean moveToNextRow() {
		LogUtilities.logFunctionEntrance(m_logger);
		// The first call sets index 0 instead of incrementing, so no row is skipped; later calls
		// step forward and return false once the index reaches the size.
		if (m_isFetching) {
			m_currentIndex++;
		} else {
			/* Start the fetch and get the first row */
			m_isFetching = true;
			// Reset to 0 so that fetching again after closeCursor starts from the first row.
			m_currentIndex = 0;
		}

		return (m_currentIndex < m_dataTypes.size());
	}

	/**
	 * Initialize the list of DataTypes
	 */
	private void initializeDataTypes() {
		LogUtilities.logFunctionEntrance(m_logger);
		TypeInfo tempInfo = new TypeInfo(Types.BIGINT, "BIGINT", 19);
		tempInfo.m_searchable = Searchable.PREDICATE_BASIC;
		tempInfo.m_unsignedAttr = false;
		m_dataTypes.add(tempInfo);

		tempInfo = new TypeInfo(Types.BOOLEAN, "BOOLEAN", 1);
		tempInfo.m_searchable = Searchable.PREDICATE_BASIC;
		m_dataTypes.add(tempInfo);

		tempInfo = new TypeInfo(Types.DOUBLE, "DOUBLE", 15);
		tempInfo.m_searchable = Searchable.PREDICATE_BASIC;
		tempInfo.m_unsignedAttr = false;
		m_dataTypes.add(tempInfo);

		// The type is reported under the name FLOAT but with the REAL SQL type and 7 digits of
		// precision; the REAL entry further down has the same values under its own name.
		tempInfo = new TypeInfo(Types.REAL, "FLOAT", 7);
		tempInfo.m_searchable = Searchable.PREDICATE_BASIC;
		tempInfo.m_unsignedAttr = false;
		m_dataTypes.add(tempInfo);

		tempInfo = new TypeInfo(Types.INTEGER, "INT", 10);
		tempInfo.m_searchable = Searchable.PREDICATE_BASIC;
		tempInfo.m_unsignedAttr = false;
		m_dataTypes.add(tempInfo);

		tempInfo = new TypeInfo(Types.SMALLINT, "SMALLINT", 5);
		tempInfo.m_searchable = Searchable.PREDICATE_BASIC;
		tempInfo.m_unsignedAttr = false;
		m_dataTypes.add(tempInfo);

		// STRING and VARCHAR both map to the VARCHAR SQL type, so clients tell them apart only by
		// TYPE_NAME.
		tempInfo = new TypeInfo(Types.VARCHAR, "STRING", 510);
		tempInfo.m_literalPrefix = "'";
		tempInfo.m_literalSuffix = "'";
		tempInfo.m_createParams = "max length";
		tempInfo.m_caseSensitive = true;
		m_dataTypes.add(tempInfo);

		tempInfo = new TypeInfo(Types.TINYINT, "TINYINT", 3);
		tempInfo.m_searchable = Searchable.PREDICATE_BASIC;
		tempInfo.m_unsignedAttr = false;
		m_dataTypes.add(tempInfo);

		// Each optional type is listed only when the server version supports it, so the set and
		// count of rows depend on m_serverVersion.
		if (m_settings.m_platformVersionUtils.supportsTypeBinary(m_settings.m_serverVersion)) {
			// BINARY literals get a "0x" prefix and no suffix, and the type is not searchable.
			tempInfo = new TypeInfo(Types.BINARY, "BINARY", 32767);
			tempInfo.m_literalPrefix = "0x";
			tempInfo.m_createParams = "LENGTH";
			tempInfo.m_searchable = Searchable.PREDICATE_NONE;
			m_dataTypes.add(tempInfo);
		}

		if (m_settings.m_platformVersionUtils.supportsTypeChar(m_settings.m_serverVersion)) {
			tempInfo = new TypeInfo(Types.CHAR, "CHAR", 255);
			tempInfo.m_literalPrefix = "'";
			tempInfo.m_literalSuffix = "'";
			tempInfo.m_createParams = "LENGTH";
			tempInfo.m_caseSensitive = true;
			m_dataTypes.add(tempInfo);
		}

		if (m_settings.m_platformVersionUtils.supportsTypeDate(m_settings.m_serverVersion)) {
			tempInfo = new TypeInfo(Types.DATE, "DATE", 10);
			tempInfo.m_literalPrefix = "'";
			tempInfo.m_literalSuffix = "'";
			m_dataTypes.add(tempInfo);
		}

		if (m_settings.m_platformVersionUtils.supportsTypeDecimal(m_settings.m_serverVersion)) {
			// 38 is the precision reported; minimum and maximum scale stay 0 as set in the
			// constructor.
			tempInfo = new TypeInfo(Types.DECIMAL, "DECIMAL", 38);
			tempInfo.m_searchable = Searchable.PREDICATE_BASIC;
			tempInfo.m_unsignedAttr = false;
			m_dataTypes.add(tempInfo);
		}

		if (m_settings.m_platformVersionUtils.supportSTypeReal(m_settings.m_serverVersion)) {
			tempInfo = new TypeInfo(Types.REAL, "REAL", 7);
			tempInfo.m_searchable = Searchable.PREDICATE_BASIC;
			tempInfo.m_unsignedAttr = false;
			m_dataTypes.add(tempInfo);
		}

		if (m_settings.m_platformVersionUtils.supportsTypeTimestamp(m_settings.m_serverVersion)) {
			tempInfo = new TypeInfo(Types.TIMESTAMP, "TIMESTAMP", 29);
			tempInfo.m_literalPrefix = "'";
			tempInfo.m_literalSuffix = "'";
			m_dataTypes.add(tempInfo);
		}

		if (m_settings.m_platformVersionUtils.supportsTypeVarchar(m_settings.m_serverVersion)) {
			tempInfo = new TypeInfo(Types.VARCHAR, "VARCHAR", 510);
			tempInfo.m_literalPrefix = "'";
			tempInfo.m_literalSuffix = "'";
			tempInfo.m_createParams = "max length";
			tempInfo.m_caseSensitive = true;
			m_dataTypes.add(tempInfo);
		}

		if (m_settings.m_platformVersionUtils.supportsNestedDataTypes(m_settings.m_serverVersion)) {
			// Nested types are reported as VARCHAR with the largest size used here, 32767;
			// CREATE_PARAM only describes their element or field layout.
			tempInfo = new TypeInfo(Types.VARCHAR, "ARRAY", 32767);
			tempInfo.m_literalPrefix = "'";
			tempInfo.m_literalSuffix = "'";
			tempInfo.m_createParams = "Type";
			m_dataTypes.add(tempInfo);

			tempInfo = new TypeInfo(Types.VARCHAR, "MAP", 32767);
			tempInfo.m_literalPrefix = "'";
			tempInfo.m_literalSuffix = "'";
			tempInfo.m_createParams = "Key,Value";
			m_dataTypes.add(tempInfo);

			tempInfo = new TypeInfo(Types.VARCHAR, "STRUCT", 32767);
			tempInfo.m_literalPrefix = "'";
			tempInfo.m_literalSuffix = "'";
			tempInfo.m_createParams = "Column Type, ...";
			m_dataTypes.add(tempInfo);
		}

		if (m_settings.m_platformVersionUtils.supportsUnionDataTypes(m_settings.m_serverVersion)) {
			tempInfo = new TypeInfo(Types.VARCHAR, "UNIONTYPE", 32767);
			tempInfo.m_literalPrefix = "'";
			tempInfo.m_literalSuffix = "'";
			tempInfo.m_createParams = "Data Type, ...";
			m_dataTypes.add(tempInfo);
		}
	}
}
