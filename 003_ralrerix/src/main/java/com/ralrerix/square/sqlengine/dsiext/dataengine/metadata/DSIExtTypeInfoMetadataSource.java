/*
 * Builds a fixed, in-memory list of the SQL data types the engine reports, and serves it one row
 * at a time through the metadata-source cursor protocol. The constructor fills m_dataTypes: for
 * each code in BASIC_SQL_TYPES, createSqlTypeInfo builds a SqlTypeInfo with sizes, literal quoting
 * and searchability, and the prepareType hook decides whether that type is kept. A caller then
 * alternates moveToNextRow and getMetadata, and getMetadata reads the entry at m_currentIndex for
 * each requested column. Subclasses can append further types through addUserDataTypeInfo, but only
 * with codes already in BASIC_SQL_TYPES.
 */
package com.ralrerix.square.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.square.dsi.core.impl.DSIDriver;
import com.ralrerix.square.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.square.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.square.dsi.dataengine.utilities.Nullable;
import com.ralrerix.square.dsi.dataengine.utilities.Searchable;
import com.ralrerix.square.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.square.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.square.dsi.exceptions.InvalidArgumentException;
import com.ralrerix.square.dsi.exceptions.InvalidOperationException;
import com.ralrerix.square.dsi.utilities.DSIMessageKey;
import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.ArrayList;

/**
 * The sample metadata source which is used to query the types supported by the sample database.
 * 
 */
public class DSIExtTypeInfoMetadataSource implements IMetadataSource 
{
	// DSI extened metadata source data; -8 to -11 are the ODBC wide-character and GUID type codes
	private static int BASIC_SQL_TYPES[] = new int[]{Types.CHAR, Types.VARCHAR,
                                                         Types.LONGVARCHAR, Types.BINARY,
                                                         Types.VARBINARY, Types.LONGVARBINARY,
                                                         Types.BIT, Types.NUMERIC, Types.DECIMAL,
                                                         Types.DOUBLE, Types.FLOAT, Types.REAL,
                                                         Types.TINYINT, Types.SMALLINT, Types.INTEGER,
                                                         Types.BIGINT, Types.TIMESTAMP, Types.DATE,
                                                         Types.TIME, -8, -9, -10, -11,
                                                         Types.BOOLEAN, Types.ARRAY};

    /**
     * Passed to the type normalization for the DATA_TYPE column only; the stored m_sqlType values
     * are never changed.
     */
    private final boolean m_isODBC2; 
    private ILogger m_logger;
    /**
     * False until the first moveToNextRow after construction or closeCursor, so that call starts
     * at index 0 instead of stepping past it.
     */
    private boolean m_isFetching = false;
    /**
     * Index into m_dataTypes of the current row; it keeps growing past the end on repeated moves,
     * and moveToNextRow then reports false.
     */
    private int m_currentIndex = 0;
    
    /**
     * Rows in insertion order: the built-in types in BASIC_SQL_TYPES order, minus any that
     * prepareType rejects, then any types added later through addUserDataTypeInfo.
     */
    ArrayList<SqlTypeInfo> m_dataTypes = new ArrayList<SqlTypeInfo>();
    
    /**
     * Construct the metadata source used to query the types supported by the database.
     * @param logger
     *      The high-level logger used to report on the functionality of the application
     * @param isODBC2 
     *      is the application following ODBC 2.0 conventions (for handling certain datatypes)
     */
    public DSIExtTypeInfoMetadataSource(ILogger logger, boolean isODBC2) 
    {
        LogUtilities.logFunctionEntrance(logger);
        
        // The logger must be assigned before initializeDataTypes, because createSqlTypeInfo logs
        // through m_logger while the list is built.
        m_logger = logger;
        m_isODBC2 = isODBC2;
        // Runs inside the constructor, so an overridden prepareType executes before any subclass
        // fields have been initialized.
        initializeDataTypes();
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.square.dsi.dataengine.interfaces.IMetadataSource#close()
     */
    @Override
    public void close() 
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Closing only resets the cursor; the type list stays in place, so a later moveToNextRow
        // restarts at the first row.
        closeCursor();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.square.dsi.dataengine.interfaces.IMetadataSource#closeCursor()
     */
    @Override
    public void closeCursor() 
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Only the flag is cleared; the next moveToNextRow sees it and resets m_currentIndex to 0.
        m_isFetching = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.square.dsi.dataengine.interfaces.IMetadataSource#getMetadata(com
     * .ralrerix.square.dsi.dataengine.utilities.MetadataSourceColumnTag, long, long,
     * com.ralrerix.square.dsi.dataengine.utilities.DataWrapper)
     */
    @Override
    public boolean getMetadata(MetadataSourceColumnTag metadataSourceColumnTag, long bufferOffset,
                               long bufferLengthInBytes, DataWrapper dataWrapper)
        throws ErrorException 
    {
        LogUtilities.logFunctionEntrance(m_logger, metadataSourceColumnTag, bufferOffset, bufferLengthInBytes);
 
        // Every branch reads m_dataTypes.get(m_currentIndex), so call this only after
        // moveToNextRow has returned true; string columns return the result of
        // outputVarCharStringData, and fixed-width columns set the wrapper and return false.
        switch (metadataSourceColumnTag) 
        {
            case DATA_TYPE_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_dataTypes.get(m_currentIndex).m_typeName,
                                                                 dataWrapper, bufferOffset, bufferLengthInBytes);
  
           case DATA_TYPE:
                // The stored type code goes through the ODBC 2 normalization only here, so an ODBC
                // 2 caller may see a different datetime code than SQL_DATA_TYPE and
                // SQL_DATETIME_SUB report.
                dataWrapper.setSmallInt(
                        TypeUtilities.NormalizeDateTimeTypeForODBC2(m_dataTypes.get(m_currentIndex).m_sqlType, m_isODBC2));
                return false;
  
            case COLUMN_SIZE:
                dataWrapper.setInteger(m_dataTypes.get(m_currentIndex).m_columnSize);
                return false;
  
            case LITERAL_PREFIX:
                return DSITypeUtilities.outputVarCharStringData(m_dataTypes.get(m_currentIndex).m_literalPrefix,
                                                                 dataWrapper, bufferOffset, bufferLengthInBytes);
  
            case LITERAL_SUFFIX:
                return DSITypeUtilities.outputVarCharStringData(m_dataTypes.get(m_currentIndex).m_literalSuffix,
                                                                 dataWrapper, bufferOffset, bufferLengthInBytes);
  
            case CREATE_PARAM:
                return DSITypeUtilities.outputVarCharStringData(m_dataTypes.get(m_currentIndex).m_createParams,
                                                                 dataWrapper, bufferOffset, bufferLengthInBytes);
  
            case NULLABLE:
                // The enum's ordinal is emitted, so the declaration order of Nullable fixes the
                // number the caller receives.
                dataWrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_nullable.ordinal());
                return false;
  
            case CASE_SENSITIVE:
                // The boolean is written as 1 or 0; for the built-in types, only the character
                // types set it to true.
                if (m_dataTypes.get(m_currentIndex).m_isCaseSensitive)
                     dataWrapper.setSmallInt(1);
                 else
                 {
                     dataWrapper.setSmallInt(0);
                 }
                return false;
  
            case SEARCHABLE:
                // As with NULLABLE, the number sent is the Searchable ordinal, which depends on
                // the enum's declaration order.
                dataWrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_searchable.ordinal());
                return false;
  
            case UNSIGNED_ATTRIBUTE:
                SqlTypeInfo sqlTypeInfoForUnsigned = m_dataTypes.get(m_currentIndex);
                // The unsigned flag only has meaning for numeric types; any other type gets a
                // SMALLINT null, whatever m_isUnsigned holds.
                if (TypeUtilities.isApproximateNumericType(sqlTypeInfoForUnsigned.m_sqlType) ||
                    TypeUtilities.isExactNumericType(sqlTypeInfoForUnsigned.m_sqlType) ||
                    TypeUtilities.isIntegerType(sqlTypeInfoForUnsigned.m_sqlType))
                {
                    if (m_dataTypes.get(m_currentIndex).m_isUnsigned)
                    { 
                        dataWrapper.setSmallInt(1);
                    }
                    else
                    {
                        dataWrapper.setSmallInt(0);
                    }
                }
                else
                {
                    dataWrapper.setNull(Types.SMALLINT);
                }
                
                return false;
                
            case FIXED_PREC_SCALE:
                // Among the built-in types, only DECIMAL and NUMERIC set this to true, so they
                // report 1 and every other built-in type reports 0.
                dataWrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_hasFixedPrecisionAndScale ? 1 : 0);
                return false;
  
            case AUTO_UNIQUE:
                // Unboxed from the Integer field; the SqlTypeInfo constructor sets it to 0, so it
                // is never null unless a caller clears it.
                dataWrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_autoUnique);
                return false;
  
            case LOCAL_TYPE_NAME:
              {
                  String typeName = m_dataTypes.get(m_currentIndex).m_typeName;
                  // The prefix check is case-insensitive and removes exactly four characters, so a
                  // name such as "SQL_VARCHAR" is reported as "VARCHAR", and a name without the
                  // prefix passes through unchanged.
                  if (typeName.toUpperCase().startsWith("SQL_"))
                      typeName = typeName.substring (4);
                  return DSITypeUtilities.outputVarCharStringData(typeName, dataWrapper,
                                                                   bufferOffset, bufferLengthInBytes);
              }
            case MINIMUM_SCALE:
                SqlTypeInfo sqlTypeInfoForMinScale = m_dataTypes.get(m_currentIndex);
                // For these types the stored Integer scale is unboxed, so their entries need a
                // non-null m_minScale; createSqlTypeInfo sets it for the integer types, BIT,
                // DECIMAL, NUMERIC, TIME and TIMESTAMP, while DATE, the approximate types and the
                // character types get NULL here.
                if (TypeUtilities.isExactNumericType(sqlTypeInfoForMinScale.m_sqlType) ||
                    TypeUtilities.isIntegerType(sqlTypeInfoForMinScale.m_sqlType) ||
                    Types.TIME ==  sqlTypeInfoForMinScale.m_sqlType ||
                    Types.TIMESTAMP == sqlTypeInfoForMinScale.m_sqlType ||
                        Types.BIT == sqlTypeInfoForMinScale.m_sqlType)
                {
                    dataWrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_minScale);
                }
                else
                {
                    dataWrapper.setNull(Types.SMALLINT);
                }
                return false;
            case MAXIMUM_SCALE:
                SqlTypeInfo sqlTypeInfoForMaxScale = m_dataTypes.get(m_currentIndex);
                // Uses the same type test as MINIMUM_SCALE, so a type reports either both scales
                // or neither; for example, DECIMAL reports 0 and 38.
                if (TypeUtilities.isExactNumericType(sqlTypeInfoForMaxScale.m_sqlType) ||
                    TypeUtilities.isIntegerType(sqlTypeInfoForMaxScale.m_sqlType) ||
                    Types.TIME ==  sqlTypeInfoForMaxScale.m_sqlType ||
                    Types.TIMESTAMP == sqlTypeInfoForMaxScale.m_sqlType ||
                    Types.BIT == sqlTypeInfoForMaxScale.m_sqlType)   
                {
                    dataWrapper.setSmallInt(m_dataTypes.get(m_currentIndex).m_maxScale);
                }
                else
                {
                    dataWrapper.setNull(Types.SMALLINT);
                }
                return false;
                
            case SQL_DATA_TYPE:
                // The concise code stored in the entry is turned into its verbose form, without
                // the ODBC 2 normalization that DATA_TYPE applies.
                short sqlVerboseType = TypeUtilities.getVerboseTypeFromConciseType(m_dataTypes.get(m_currentIndex).m_sqlType);
                dataWrapper.setSmallInt(sqlVerboseType);
                return false;

            case SQL_DATETIME_SUB:
                short datetimeSubCode = TypeUtilities.getIntervalCodeFromConciseType(m_dataTypes.get(m_currentIndex).m_sqlType);
                // A sub-code of zero stands for "no datetime or interval sub-code" and becomes
                // NULL; for example, a plain numeric type reports NULL in this column.
                if (0 == datetimeSubCode)
                {
                    dataWrapper.setNull(Types.SMALLINT);
                }
                else
                {
                    dataWrapper.setSmallInt(datetimeSubCode);
                }
                return false;

            case NUM_PREC_RADIX:
                SqlTypeInfo sqlTypeInfoForRadix = m_dataTypes.get(m_currentIndex);
                // Approximate types (such as REAL, FLOAT and DOUBLE) report radix 2, exact and
                // integer types report radix 10, and every other type reports NULL.
                if (TypeUtilities.isApproximateNumericType(sqlTypeInfoForRadix.m_sqlType))
                {
                     dataWrapper.setInteger(2);    
                }
                else if (TypeUtilities.isExactNumericType(sqlTypeInfoForRadix.m_sqlType) ||
                          TypeUtilities.isIntegerType(sqlTypeInfoForRadix.m_sqlType))
                {
                    dataWrapper.setInteger(10);
                }
                else
                {
                    dataWrapper.setNull(Types.INTEGER);
                }
                return false;
            
            case INTERVAL_PRECISION:
                Integer intervalPrecision = m_dataTypes.get(m_currentIndex).m_intervalPrecision;
                // Neither createSqlTypeInfo nor the SqlTypeInfo constructor sets this field, so
                // built-in rows always report NULL; only a type added with this field set produces
                // a value.
                if (null == intervalPrecision)
                {
                    dataWrapper.setNull(Types.SMALLINT);
                }
                else
                {
                    dataWrapper.setSmallInt(intervalPrecision);
                }
                return false;
            
            case USER_DATA_TYPE:
                // Every row reports 0 in this column, whatever type it describes.
                dataWrapper.setSmallInt(0);
                return false;
            default:
                throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(),
                                                                 metadataSourceColumnTag.name());

        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.square.dsi.dataengine.interfaces.IMetadataSource#hasMoreRows()
     */
    @Override
    public boolean hasMoreRows() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);
        
        // Reports whether a row exists after the current one: with 25 entries, at index 0 it gives
        // 1 < 25, true, and at index 24 it gives 25 < 25, false. Before the first move the index
        // is also 0, so a one-entry list reports false even though moveToNextRow would still
        // return that one row.
        return m_currentIndex + 1  < m_dataTypes.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.square.dsi.dataengine.interfaces.IMetadataSource#moveToNextRow()
     */
    @Override
    public boolean moveToNextRow() {
        LogUtilities.logFunctionEntrance(m_logger);
      
        // The first call after construction or closeCursor lands on index 0 instead of 1, so the
        // first row is not skipped.
        if (m_isFetching)
        {
           m_currentIndex++;
        }
        else
        {
            m_isFetching = true;
            m_currentIndex = 0;
        }
        
        // An empty list makes even the first call return false; past the end, every further call
        // keeps returning false.
        return m_currentIndex < m_dataTypes.size();
    }
    
  /**
   * Result of the prepareType hook: initializeDataTypes keeps only types that come back DONE and
   * silently drops NOT_SUPPORTED ones.
   */
  protected enum TypePrepared
    {
    	NOT_SUPPORTED,
    	DONE
    };

    /**
     * A class representing the entire row of data that comes out of the GET TYPE metadata source.
     * 
     */
    protected static class SqlTypeInfo {
        public int m_sqlType;
        public String m_typeName; 
        public int m_columnSize; 
        public String m_literalPrefix; 
        public String m_literalSuffix; 
        public String m_createParams; 
        public Nullable m_nullable; 
        public boolean m_isCaseSensitive; 
        public Searchable m_searchable; 
        /**
         * Boxed so it can hold null, but getMetadata unboxes it for numeric types, so those
         * entries must keep it set.
         */
        public Boolean m_isUnsigned;
        public Boolean m_hasFixedPrecisionAndScale;
        public Integer m_autoUnique; 
        /**
         * Left null by the constructor; createSqlTypeInfo fills it only for the types whose scale
         * getMetadata reports.
         */
        public Integer m_minScale; 
        public Integer m_maxScale; 
        /**
         * Never set by the constructor or by createSqlTypeInfo, so it stays null unless a caller
         * assigns it.
         */
        public Integer m_intervalPrecision;
        
        /**
         * Sets the defaults that createSqlTypeInfo then overrides per type: nullable, searchable,
         * not case-sensitive, unsigned, no fixed precision and scale, an auto-unique value of 0,
         * and no literal quotes or create parameters.
         */
        public SqlTypeInfo (int sqlType, String typeName,int columnSize)
        {
            m_sqlType = sqlType;
            m_typeName = typeName;
            m_columnSize = columnSize;
            m_literalPrefix = null;
            m_literalSuffix = null;
            m_createParams = null;
            m_nullable = Nullable.NULLABLE;
            m_isCaseSensitive = false;
            m_searchable = Searchable.SEARCHABLE;
            m_isUnsigned = true;
            m_hasFixedPrecisionAndScale = false;
            m_autoUnique = 0;
        }
    }

    /**
     * Add a new Type to the list that is the result of this query and perform any database-specific
     * checks to ensure that this is a valid type to add to the system.
     * 
     * @param sqlTypeInfoToAdd
     *            The type information that needs to be appended to the current list of types
     *            supported.
     * @throws ErrorException
     */
    protected void addUserDataTypeInfo(SqlTypeInfo sqlTypeInfoToAdd) throws ErrorException {
    	boolean found = false;
        // Linear scan with no early exit; a match anywhere in BASIC_SQL_TYPES is enough for the
        // type to be accepted.
        for (int type : BASIC_SQL_TYPES)
        {
        	if (type == sqlTypeInfoToAdd.m_sqlType) 
        	{
        		found = true;
        	}
        }
        if (!found)
        {
        	// The message carries the numeric type code as a decimal string, and the list is left
        	// unchanged.
        	throw SQLEngineExceptionFactory.unsupportedTypesException(Integer.toString(sqlTypeInfoToAdd.m_sqlType));
        }
        	
        // No duplicate check and no call to prepareType: a type already in the list gains a second
        // row, appended after the built-in ones.
        m_dataTypes.add(sqlTypeInfoToAdd);
    }

    /**
     * Prepare an item for use in a query. The sample preparation step is a no-op, but a real driver
     * should perform other preparations of the internal state.
     * 
     * @param sqlTypeInfoToPrepare
     *            Information about the type that is being prepared for use in the driver
     * @return
     *            DONE if the type is to be listed.
     */
    protected TypePrepared prepareType(SqlTypeInfo sqlTypeInfoToPrepare)     
     {
        // Every type is accepted by default; an override can return NOT_SUPPORTED to drop a type
        // while the list is built.
        return TypePrepared.DONE;
     }

    /**
     * create a SQL Type information object from the basic SQL type passed in.
     * 
     * @param sqlType
     *            The basic SQL type to create a SQL type info from.
     * @return
     *            The SqlTypeInfo object.
     * @throws IncorrectTypeException
     */
    protected final SqlTypeInfo createSqlTypeInfo(int sqlType) throws IncorrectTypeException 
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // The name comes from the code cast to short, and the column size of 0 is a placeholder
        // that each case of the switch below replaces.
        SqlTypeInfo type = new SqlTypeInfo(sqlType, TypeUtilities.sqlTypeToString((short)sqlType), 0);
        // Each code in BASIC_SQL_TYPES has a case here, so building the built-in list does not
        // reach the default branch.
        switch (sqlType) {
            case Types.CHAR:
                type.m_columnSize = 255;
                type.m_literalPrefix = "'";
                type.m_literalSuffix = "'";
                type.m_createParams = "LENGTH";
                type.m_isCaseSensitive = true;
                break;
            case Types.VARCHAR:
                type.m_columnSize = 510;
                type.m_literalPrefix = "'";
                type.m_literalSuffix = "'";
                type.m_createParams = "MAX LENGTH";
                type.m_isCaseSensitive = true;
                break;
            case Types.LONGVARCHAR:
                type.m_columnSize = 65500;
                type.m_literalPrefix = "'";
                type.m_literalSuffix = "'";
                type.m_createParams = "MAX LENGTH";
                type.m_isCaseSensitive = true;
                break;
            case Types.BINARY:
                type.m_columnSize = 512;
                type.m_createParams = "LENGTH";
                type.m_searchable = Searchable.PREDICATE_NONE;
                break;
            case Types.VARBINARY:
                type.m_columnSize = 32767;
                type.m_createParams = "MAX LENGTH";
                type.m_searchable = Searchable.PREDICATE_NONE;
                break;
            case Types.LONGVARBINARY:
                type.m_columnSize = 2147483000;
                type.m_createParams = "MAX LENGTH";
                type.m_searchable = Searchable.PREDICATE_NONE;
                break;
            case Types.BIT:
                type.m_columnSize = 1;
                type.m_searchable = Searchable.PREDICATE_BASIC;
                type.m_minScale = 0;
                type.m_maxScale = 0;
                type.m_isUnsigned = true;
                break;
            case Types.TINYINT:
                type.m_columnSize = 3;
                type.m_searchable = Searchable.PREDICATE_BASIC;
                // The signed integer types clear the unsigned default set by the constructor; BIT
                // is the only numeric built-in set to unsigned.
                type.m_isUnsigned = false;
                type.m_minScale = 0;
                type.m_maxScale = 0;
                break;
            case Types.SMALLINT:
                type.m_columnSize = 5;
                type.m_searchable = Searchable.PREDICATE_BASIC;
                type.m_isUnsigned = false;
                type.m_minScale = 0;
                type.m_maxScale = 0;
                break;
            case Types.INTEGER:
                type.m_columnSize = 10;
                type.m_searchable = Searchable.PREDICATE_BASIC;
                type.m_isUnsigned = false;
                type.m_minScale = 0;
                type.m_maxScale = 0;
                break;
            case Types.BIGINT:
                type.m_columnSize = 19;
                type.m_searchable = Searchable.PREDICATE_BASIC;
                type.m_isUnsigned = false;
                type.m_minScale = 0;
                type.m_maxScale = 0;
                break;
            case Types.REAL:
                type.m_columnSize = 24;
                type.m_searchable = Searchable.PREDICATE_BASIC;
                type.m_isUnsigned = false;
                break;
            case Types.FLOAT:
                type.m_columnSize = 53;
                type.m_searchable = Searchable.PREDICATE_BASIC;
                type.m_isUnsigned = false;
                break;
            case Types.DOUBLE:
                type.m_columnSize = 53;
                type.m_searchable = Searchable.PREDICATE_BASIC;
                type.m_isUnsigned = false;
                break;
            case Types.DECIMAL:
                type.m_columnSize = 38;
                type.m_createParams = "PRECISION,SCALE";
                type.m_searchable = Searchable.PREDICATE_BASIC;
                type.m_isUnsigned = false;
                type.m_minScale = 0;
                type.m_maxScale = 38;
                // DECIMAL and NUMERIC share the same settings: 38 digits, scale from 0 to 38, and
                // fixed precision and scale.
                type.m_hasFixedPrecisionAndScale = true;
                break;
            case Types.NUMERIC:
                type.m_columnSize = 38;
                type.m_createParams = "PRECISION,SCALE";
                type.m_searchable = Searchable.PREDICATE_BASIC;
                type.m_isUnsigned = false;
                type.m_minScale = 0;
                type.m_maxScale = 38;
                type.m_hasFixedPrecisionAndScale = true;
                break;
            case Types.DATE:
                type.m_columnSize = 10;
                type.m_literalPrefix = "'";
                type.m_literalSuffix = "'";
                break;
            case Types.TIME:
                type.m_columnSize = 8;
                type.m_literalPrefix = "'";
                type.m_literalSuffix = "'";
                type.m_minScale = 0;
                type.m_maxScale = 0;
                break;
            case Types.TIMESTAMP:
                type.m_columnSize = 29;
                type.m_literalPrefix = "'";
                type.m_literalSuffix = "'";
                type.m_minScale = 0;
                type.m_maxScale = 0;
                break;
            case Types.ARRAY:
                type.m_columnSize = -4;
                type.m_searchable = Searchable.PREDICATE_NONE;
                break;
            case Types.BOOLEAN:
                type.m_columnSize = 1;
                type.m_searchable = Searchable.PREDICATE_BASIC;
                break;
            case -11:
                type.m_columnSize = 36;
                type.m_searchable = Searchable.PREDICATE_BASIC;
                break;
            case -10:
                type.m_columnSize = 65500;
                type.m_literalPrefix = "'";
                type.m_literalSuffix = "'";
                type.m_createParams = "MAX LENGTH";
                type.m_isCaseSensitive = true;
                break;
            case -9:
                type.m_columnSize = 510;
                type.m_literalPrefix = "'";
                type.m_literalSuffix = "'";
                type.m_createParams = "MAX LENGTH";
                type.m_isCaseSensitive = true;
                break;
            case -8:
                type.m_columnSize = 255;
                type.m_literalPrefix = "'";
                type.m_literalSuffix = "'";
                type.m_createParams = "LENGTH";
                type.m_isCaseSensitive = true;
                break;
            default:
                // Any code without a case is rejected here, so a new entry in BASIC_SQL_TYPES also
                // needs its own case.
                throw new InvalidArgumentException(7,"sqlType");
          }
        
        return type;

    }

    /**
     * Populate the list of data types that are contained in the sample driver.
     */
    private void initializeDataTypes() {
    	try
        {
            // Rows follow the order of BASIC_SQL_TYPES, which is the order a caller walks them
            // through moveToNextRow.
            for (int currentType : BASIC_SQL_TYPES)
            {
            	SqlTypeInfo currentDescription = (createSqlTypeInfo(currentType));

            	// The hook sees the fully built entry, so an override can change its fields before
            	// it is added, or reject it.
            	TypePrepared checkint = prepareType(currentDescription);
                if (checkint == TypePrepared.DONE)
                    m_dataTypes.add(currentDescription);
            }
        }
        catch (IncorrectTypeException type)
        {
        	// The original exception is not attached and the list may be partly filled; because
        	// the constructor does not catch it, the construction fails.
        	throw new InvalidOperationException();
        }
    }

}
