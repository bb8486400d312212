/*
 * Serves a fixed list of BigQuery data types as the rows of a type-info metadata table, one row
 * per type, with each column value produced when asked for. The constructor builds the list once
 * and picks the boolean, float and integer type names from the configured query dialect. A caller
 * steps through the rows with moveToNextRow and reads the columns of the current row with
 * getMetadata, which always reads the entry at m_currentIndex. closeCursor and close clear the
 * fetching flag, so the next moveToNextRow starts again from the first entry.
 */
package com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata;

import com.ralrerix.googlebigquery.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.Nullable;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.Searchable;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnectionOptions;
import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.ArrayList;

/**
 * An implementation of the IMetadataSource for the GET TYPE INFO metadata API.
 * 
 */
public class BQTypeInfoMetadataSource implements IMetadataSource
{
    /**
     * Holds the rows in the order initializeDataTypes adds them, and that order is the row order
     * callers see.
     */
    ArrayList<TypeInfo> m_dataTypes;
    /**
     * Points at the row getMetadata reads; it only names a real entry after moveToNextRow has
     * returned true, otherwise the ArrayList lookup throws IndexOutOfBoundsException.
     */
    private int m_currentIndex;
    /**
     * While false, the next moveToNextRow moves to index 0 instead of incrementing, so the first
     * row is not skipped.
     */
    private boolean m_isFetching;

    private final ILogger m_logger;
    private final BQConnectionOptions m_settings;
    /**
     * Single quote used as both the literal prefix and the literal suffix of the STRING row.
     */
    private static final String S_CHAR_TYPE_LITERAL_PREFIX_SUFFIX = "'"; 

    // An object of this class stores information for the columns of
    // the GetTypeInfo metadata table.
    private static class TypeInfo
    {
        /**
         * Every field not passed in gets a default: nullable, searchable, case-insensitive,
         * signed, no create params, scales of 0, and -1 for m_autoUnique, which getMetadata writes
         * as null.
         */
        public TypeInfo(int i_sqlType, String i_typeName, int i_columnSize)
        {
            m_sqlType = i_sqlType;
            m_typeName = i_typeName;
            m_columnSize = i_columnSize;
            m_literalPrefix = null;
            m_literalSuffix = null;
            m_createParams = null;
            m_nullable = Nullable.NULLABLE;
            m_caseSensitive = false;
            m_searchable = Searchable.SEARCHABLE;
            m_unsignedAttr = false;
            m_fixedPrecScale = false;
            m_autoUnique = -1;
            m_minScale = 0;
            m_maxScale = 0;
        }

        public int m_sqlType;
        public String m_typeName;
        public int m_columnSize;
        public String m_literalPrefix;
        public String m_literalSuffix;
        public String m_createParams;
        public Nullable m_nullable;
        public boolean m_caseSensitive;
        public Searchable m_searchable;
        public boolean m_unsignedAttr;
        public boolean m_fixedPrecScale;
        public short m_autoUnique;
        public short m_minScale;
        public short m_maxScale;
    }

    public BQTypeInfoMetadataSource(ILogger i_logger, BQConnectionOptions i_options)
    {
        LogUtilities.logFunctionEntrance(i_logger, i_logger);
        m_logger = i_logger;
        m_settings = i_options;
        m_dataTypes = new ArrayList<TypeInfo>();
        m_currentIndex = 0;
        m_isFetching = false;
        
        // Initialize the list of BigQuery data types that we support
        initializeDataTypes();
    }

    /**
     * Adds ten entries in this order: STRING, boolean, float, integer, DATE, TIME, DATETIME,
     * TIMESTAMP, BYTES and NUMERIC. Only QueryDialect.SQL selects BOOL, FLOAT64 and INT64; any
     * other dialect value yields BOOLEAN, FLOAT and INTEGER.
     */
    private void initializeDataTypes()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // STRING data type
        TypeInfo sqlCharInfo = new TypeInfo(Types.VARCHAR,
                "STRING", 65535);
        sqlCharInfo.m_literalPrefix = S_CHAR_TYPE_LITERAL_PREFIX_SUFFIX;
        sqlCharInfo.m_literalSuffix = S_CHAR_TYPE_LITERAL_PREFIX_SUFFIX;
        sqlCharInfo.m_caseSensitive = true;
        m_dataTypes.add(sqlCharInfo);
        
        // DataTypeBasic with a basic case
        String sqlBooleanType = BQConnectionOptions.QueryDialect.SQL == m_settings.m_queryDialect ? 
                "BOOL" : "BOOLEAN";
        // Boolean is reported with a column size of 1 and basic predicate searchability.
        TypeInfo sqlBooleanInfo = new TypeInfo(Types.BOOLEAN, sqlBooleanType, 1);
        sqlBooleanInfo.m_searchable = Searchable.PREDICATE_BASIC;
        m_dataTypes.add(sqlBooleanInfo);

        // DataTypeBasic
        String sqlFloatType = BQConnectionOptions.QueryDialect.SQL == m_settings.m_queryDialect ? 
                "FLOAT64" : "FLOAT";
        TypeInfo sqlFloatInfo = new TypeInfo(Types.DOUBLE, sqlFloatType, 15);
        sqlFloatInfo.m_searchable = Searchable.PREDICATE_BASIC;
        m_dataTypes.add(sqlFloatInfo);

        // DataTypeBasic
        String sqlIntegerType = BQConnectionOptions.QueryDialect.SQL == m_settings.m_queryDialect ? 
                "INT64" : "INTEGER";
        // A column size of 19 matches the digit count of the largest signed 64-bit value,
        // 9223372036854775807.
        TypeInfo sqlBigInt = new TypeInfo(Types.BIGINT, sqlIntegerType, 19);
        sqlBigInt.m_searchable = Searchable.PREDICATE_BASIC;
        m_dataTypes.add(sqlBigInt);
        
        // Other basic types:
        // DATE, TIME, DATETIME, TIMESTAMP, BYTES, NUMERIC
        final String S_CURRENT_DATE_TIME_LITERAL_PREFIX = "'";
        final String S_CURRENT_DATE_TIME_LITERAL_SUFFIX = "'";
        
        // DATE
        TypeInfo sqlDateInfo = new TypeInfo(Types.DATE, "DATE", 10);
        sqlDateInfo.m_literalPrefix = S_CURRENT_DATE_TIME_LITERAL_PREFIX;
        sqlDateInfo.m_literalSuffix = S_CURRENT_DATE_TIME_LITERAL_SUFFIX;
        m_dataTypes.add(sqlDateInfo);

        // TIME
        TypeInfo sqlTimeInfo = new TypeInfo(Types.TIME, "TIME", 15);
        sqlTimeInfo.m_literalPrefix = S_CURRENT_DATE_TIME_LITERAL_PREFIX;
        sqlTimeInfo.m_literalSuffix = S_CURRENT_DATE_TIME_LITERAL_SUFFIX;
        // TIME is one of the types whose scales getMetadata reports, so this row gives a minimum
        // scale of 0 and a maximum scale of 6.
        sqlTimeInfo.m_maxScale = 6;
        m_dataTypes.add(sqlTimeInfo);

        // DATETIME
        TypeInfo sqlDateTimeInfo = new TypeInfo(Types.VARCHAR, "DATETIME",
                26);
        // DATETIME is registered as Types.VARCHAR, so it takes the VARCHAR path in getMetadata:
        // its scale and radix columns come out null.
        sqlDateTimeInfo.m_literalPrefix = S_CURRENT_DATE_TIME_LITERAL_PREFIX;
        sqlDateTimeInfo.m_literalSuffix = S_CURRENT_DATE_TIME_LITERAL_SUFFIX;
        m_dataTypes.add(sqlDateTimeInfo);

        // TIMESTAMP
        TypeInfo sqlTimeStampInfo = new TypeInfo(Types.TIMESTAMP, "TIMESTAMP",
                26);
        sqlTimeStampInfo.m_literalPrefix = S_CURRENT_DATE_TIME_LITERAL_PREFIX;
        sqlTimeStampInfo.m_literalSuffix = S_CURRENT_DATE_TIME_LITERAL_SUFFIX;
        // TIMESTAMP keeps the default maximum scale of 0, while TIME reports 6.
        m_dataTypes.add(sqlTimeStampInfo);

        // BYTES
        final String SQL_BINARY_LITERAL_PREFIX_SUFFIX = "'";
        TypeInfo sqlBinaryType = new TypeInfo(Types.VARBINARY, "BYTES", 65535);
        sqlBinaryType.m_literalPrefix = SQL_BINARY_LITERAL_PREFIX_SUFFIX;
        sqlBinaryType.m_literalSuffix = SQL_BINARY_LITERAL_PREFIX_SUFFIX;
        m_dataTypes.add(sqlBinaryType);

        // DataTypeNumeric
        final String S_NUMERIC_TYPE_NAME = "NUMERIC";
        // The value 38 serves as the column size, that is, the precision of NUMERIC.
        final int NUMERIC_DEC_DIGITS = 38;
        TypeInfo sqlDecimalInfo = new TypeInfo(Types.NUMERIC, S_NUMERIC_TYPE_NAME,
                NUMERIC_DEC_DIGITS);
        sqlDecimalInfo.m_createParams = "PRECISION,SCALE";
        sqlDecimalInfo.m_searchable = Searchable.PREDICATE_BASIC;
        // NUMERIC reports a scale range of 9 to 38, and it is the only entry with non-default
        // create params.
        sqlDecimalInfo.m_minScale = 9;
        sqlDecimalInfo.m_maxScale = 38;
        // No other entry sets this flag, so FIXED_PREC_SCALE reports true for the NUMERIC row
        // only.
        sqlDecimalInfo.m_fixedPrecScale = true;

        m_dataTypes.add(sqlDecimalInfo);
    }

    @Override
    public void close()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Only resets the cursor; the type list stays, so a later fetch can start over on the same
        // object.
        closeCursor();
    }

    @Override
    public void closeCursor()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Clearing the flag makes the next moveToNextRow restart at index 0.
        m_isFetching = false;
    }

    @Override
    public boolean getMetadata(MetadataSourceColumnTag i_tag,
            long i_dataPtr, long i_startPtr, DataWrapper i_wrapper)
            throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, i_tag, i_dataPtr, i_startPtr);
        // Stays false for every non-string column; for string columns it carries the result of
        // outputVarCharStringData, which is given the data and start pointers.
        boolean more = false;
        switch (i_tag)
        {
            case DATA_TYPE_NAME:
                // The row must already be selected by a moveToNextRow call that returned true.
                more = DSITypeUtilities.outputVarCharStringData(m_dataTypes.get(m_currentIndex).m_typeName,
                        i_wrapper, i_dataPtr, i_startPtr);
                break;
            case DATA_TYPE:
                i_wrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_sqlType);
                break;
            case COLUMN_SIZE:
                i_wrapper.setInteger(m_dataTypes.get(m_currentIndex).m_columnSize);
                break;
            case LITERAL_PREFIX:
                // Types that kept the default pass null here; only the STRING, date, time and
                // BYTES rows have a quote.
                more = DSITypeUtilities.outputVarCharStringData(m_dataTypes.get(m_currentIndex).m_literalPrefix,
                        i_wrapper, i_dataPtr, i_startPtr);
                break;
            case LITERAL_SUFFIX:
                more = DSITypeUtilities.outputVarCharStringData(m_dataTypes.get(m_currentIndex).m_literalSuffix,
                        i_wrapper, i_dataPtr, i_startPtr);
                break;
            case CREATE_PARAM:
                more = DSITypeUtilities.outputVarCharStringData(m_dataTypes.get(m_currentIndex).m_createParams,
                        i_wrapper, i_dataPtr, i_startPtr);
                break;
            case NULLABLE:
                // Writes the enum's ordinal, so the declaration order of Nullable decides the
                // number reported.
                i_wrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_nullable.ordinal());
                break;
            case CASE_SENSITIVE:
                // Booleans become 1 or 0; only the STRING entry is case-sensitive.
                if (m_dataTypes.get(m_currentIndex).m_caseSensitive)
                    i_wrapper.setSmallInt(1);
                else
                    i_wrapper.setSmallInt(0);
                break;
            case SEARCHABLE:
                i_wrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_searchable.ordinal());
                break;
            case UNSIGNED_ATTRIBUTE:
                TypeInfo dt = m_dataTypes.get(m_currentIndex);
                // The unsigned flag is reported only for approximate numeric, exact numeric and
                // integer types; every other type gets null. No entry sets m_unsignedAttr, so
                // numeric rows report 0.
                if (TypeUtilities.isApproximateNumericType(dt.m_sqlType)
                        || TypeUtilities.isExactNumericType(dt.m_sqlType)
                        || TypeUtilities.isIntegerType(dt.m_sqlType))
                {
                    if (m_dataTypes.get(m_currentIndex).m_unsignedAttr == true)
                        i_wrapper.setSmallInt(1);
                    else
                        i_wrapper.setSmallInt(0);
                }
                else
                {
                    i_wrapper.setNull(5);
                }
                break;
            case FIXED_PREC_SCALE:
                // Written as a boolean, unlike CASE_SENSITIVE, which writes 1 or 0 as a small
                // integer.
                i_wrapper.setBoolean(m_dataTypes.get(m_currentIndex).m_fixedPrecScale);
                break;
            case AUTO_UNIQUE:
                TypeInfo dti = m_dataTypes.get(m_currentIndex);
                if (TypeUtilities.isApproximateNumericType(dti.m_sqlType)
                        || TypeUtilities.isExactNumericType(dti.m_sqlType)
                        || TypeUtilities.isIntegerType(dti.m_sqlType))
                {
                    // -1 is the "no value" marker from the TypeInfo constructor. No entry changes
                    // it, so numeric rows report null here too.
                    if (-1 == m_dataTypes.get(m_currentIndex).m_autoUnique)
                        i_wrapper.setNull(5);
                    else
                        i_wrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_autoUnique);
                }
                else
                {
                    i_wrapper.setNull(5);
                }
                break;
            case LOCAL_TYPE_NAME:
                // Reuses the BigQuery type name, so the local name always equals DATA_TYPE_NAME.
                more = DSITypeUtilities.outputVarCharStringData(m_dataTypes.get(m_currentIndex).m_typeName,
                        i_wrapper, i_dataPtr, i_startPtr);
                break;
            case MINIMUM_SCALE:
                TypeInfo dt2 = m_dataTypes.get(m_currentIndex);
                // Scales are reported for exact numeric, integer, BIT, TIME and TIMESTAMP types
                // and are null for the rest; the TIME row, for example, reports 0 here and 6 under
                // MAXIMUM_SCALE.
                if (TypeUtilities.isExactNumericType(dt2.m_sqlType) ||
                        TypeUtilities.isIntegerType(dt2.m_sqlType) ||
                        dt2.m_sqlType == Types.BIT ||
                        dt2.m_sqlType == Types.TIME ||
                        dt2.m_sqlType == Types.TIMESTAMP)
                    i_wrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_minScale);
                else
                    i_wrapper.setNull(5);
                break;
            case MAXIMUM_SCALE:
                TypeInfo dt3 = m_dataTypes.get(m_currentIndex);
                if (TypeUtilities.isExactNumericType(dt3.m_sqlType) ||
                        TypeUtilities.isIntegerType(dt3.m_sqlType) ||
                        dt3.m_sqlType == Types.BIT ||
                        dt3.m_sqlType == Types.TIME ||
                        dt3.m_sqlType == Types.TIMESTAMP)
                    i_wrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_maxScale);
                else
                    i_wrapper.setNull(5);
                break;
            case SQL_DATA_TYPE:
                // Converts the concise JDBC type into its verbose form with TypeUtilities.
                i_wrapper.setSmallInt(TypeUtilities.getVerboseTypeFromConciseType(m_dataTypes.get(m_currentIndex).m_sqlType));
                break;
            case SQL_DATETIME_SUB:
                short intervalCode = TypeUtilities.getIntervalCodeFromConciseType(m_dataTypes.get(m_currentIndex).m_sqlType);
                // A code of 0 means the type has no datetime subcode, and the column is written as
                // null.
                if (0 == intervalCode)
                    i_wrapper.setNull(5);
                else
                    i_wrapper.setSmallInt(intervalCode);
                break;
            case NUM_PREC_RADIX:
                TypeInfo dt4 = m_dataTypes.get(m_currentIndex);
                // The radix is 2 for approximate numeric types, 10 for exact numeric and integer
                // types, and null for any other type.
                if (TypeUtilities.isApproximateNumericType(dt4.m_sqlType))
                    i_wrapper.setInteger(2L);
                else if (TypeUtilities.isExactNumericType(dt4.m_sqlType) ||
                        TypeUtilities.isIntegerType(dt4.m_sqlType))
                    i_wrapper.setInteger(10L);
                else
                    i_wrapper.setNull(4);
                break;
            case INTERVAL_PRECISION:
                // No type here is an interval, so this column is always null.
                i_wrapper.setNull(5);
                break;
            case USER_DATA_TYPE:
                // Every row reports a user data type of 0.
                i_wrapper.setSmallInt(0);
                break;
            default:
                // Any other tag throws a general exception whose message parameter is the tag's
                // name.
                throw BQDriver.s_BQMessages.createGeneralException(
                        BQMessageKey.METADATA_COLUMN_NOT_FOUND_ERR.name(),
                        new String[] { i_tag.toString() });
        }

        return more;
    }

    @Override
    public boolean hasMoreRows()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // True when an entry exists after the current index; with ten entries, index 8 gives true
        // and index 9 gives false. Before the first moveToNextRow the index is 0, so this returns
        // true.
        return ((m_currentIndex + 1) < m_dataTypes.size());
    }

    @Override
    public boolean moveToNextRow()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // After construction or closeCursor, the first call selects index 0 without incrementing;
        // each later call moves forward by one.
        if (m_isFetching)
            m_currentIndex++;
        else
        {
            m_currentIndex = 0;
            m_isFetching = true;
        }
        // Returns false once the index reaches the list size, for example index 10 of 10 entries;
        // further calls keep incrementing and keep returning false.
        return (m_currentIndex < m_dataTypes.size());
    }
}
