package com.ralrerix.hubspot.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.hubspot.dsi.core.impl.DSIDriver;
import com.ralrerix.hubspot.dsi.dataengine.filters.IFilter;
import com.ralrerix.hubspot.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.hubspot.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.hubspot.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.hubspot.dsi.dataengine.utilities.Nullable;
import com.ralrerix.hubspot.dsi.dataengine.utilities.ParameterType;
import com.ralrerix.hubspot.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.hubspot.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.hubspot.dsi.utilities.DSIMessageKey;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.hubspot.support.ILogger;
import com.ralrerix.hubspot.support.LogUtilities;
import com.ralrerix.hubspot.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Metadata source for procedure columns
 */
public class DSIExtProcedureColumnsMetadataSource extends DSIExtPartiallyFilteredMetadataSource
{
    /**
     * Constructor
     * @param logger message logger
     * @param restrictions the parameters for restricting which procedure columns show up
     * @param metadataHelper used for getting stored procedure metadata
     * @param dataEngine reference to the interface used to access the data engine
     */
    public DSIExtProcedureColumnsMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> restrictions,
            IMetadataHelper metadataHelper, SqlDataEngine dataEngine)
    {
        super(restrictions, metadataHelper, MetadataSourceColumnTag.PROCEDURE_NAME, dataEngine.getIsODBC2());
        m_logger = logger;
        m_dataEngine = dataEngine;
        // The COLUMN_NAME restriction is matched per parameter or column inside the iterator; null
        // means every name passes.
        m_curRow = new ParamOrColumnIterator(restrictions.get(MetadataSourceColumnTag.COLUMN_NAME));
    }

    /**
     * Constructor
     * @param logger message logger
     * @param restrictions supplies the column name filter
     * @param filters the parameters for restricting which procedures show up
     * @param metadataHelper used for getting stored procedure metadata
     * @param dataEngine reference to the interface used to access the data engine
     */
    public DSIExtProcedureColumnsMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> restrictions, List<IFilter> filters,
            IMetadataHelper metadataHelper, SqlDataEngine dataEngine)
    {
        super(filters, metadataHelper, dataEngine.getIsODBC2());
        m_logger = logger;
        m_dataEngine = dataEngine;
        // The column name filter still comes from the restrictions map, because the filter list
        // only covers catalog, schema and procedure.
        m_curRow = new ParamOrColumnIterator(restrictions.get(MetadataSourceColumnTag.COLUMN_NAME));
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
        LogUtilities.logFunctionEntrance(m_logger);
        // Nothing we really need to do.
    }

    /** {@inheritDoc} */
    @Override
    public void closeCursor() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Clear procedure resources
        m_dataEngine = null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean getMetadata(MetadataSourceColumnTag metadataSourceColumnTag,
            long offset, long maxSize, DataWrapper data) throws ErrorException
    {
        // Every case reads the current procedure and the current row, so hasMoreRows must have
        // positioned both before this is called.
        LogUtilities.logFunctionEntrance(m_logger, metadataSourceColumnTag, offset, maxSize);
        switch(metadataSourceColumnTag) {
            case CATALOG_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_curProcedure.getCatalogName(), data, offset, maxSize);
            case SCHEMA_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_curProcedure.getSchemaName(), data, offset, maxSize);
            case PROCEDURE_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_curProcedure.getProcedureName(), data, offset, maxSize);
            case COLUMN_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_curRow.getName(), data, offset, maxSize);
            case PROCEDURE_COLUMN_TYPE:
                data.setSmallInt(m_curRow.getType());
                break;
            case DATA_TYPE:
                data.setSmallInt(m_curRow.getDataType());
                break;
            case DATA_TYPE_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_curRow.getTypeName(), data, offset, maxSize);
            case COLUMN_SIZE:
                // Column size is computed from the type metadata and the declared length, not from
                // the precision alone.
                data.setInteger(TypeUtilities.getColumnSize(m_curRow.m_meta, m_curRow.getLength()));
                break;
            case BUFFER_LENGTH:
                data.setInteger(m_curRow.getBufferLength());
                break;
            case DECIMAL_DIGITS:
                data.setSmallInt(m_curRow.getDecimalDigits());
                break;
            case NUM_PREC_RADIX:
                data.setSmallInt(m_curRow.getNumPrecRadix());
                break;
            case NULLABLE:
                // The ordinal of the Nullable enum is written out as the numeric nullability code.
                data.setSmallInt(m_curRow.getNullable().ordinal());
                break;
            case REMARKS:
                data.setVarChar(m_curRow.getRemarks());
                break;
            case COLUMN_DEF:
                data.setVarChar(m_curRow.getColumnDef());
                break;
            case SQL_DATA_TYPE:
                data.setSmallInt(TypeUtilities.getVerboseTypeFromConciseType(m_curRow.getSqlDataType()));
                break;
            case SQL_DATETIME_SUB:
                data.setSmallInt(m_curRow.getSqlDateTimeSub());
                break;
            case CHAR_OCTET_LENGTH:
                data.setInteger(m_curRow.getCharOctetLength());
                break;
            case ORDINAL_POSITION:
                data.setInteger(m_curRow.getOrdinal());
                break;
            case IS_NULLABLE:
                return DSITypeUtilities.outputVarCharStringData(m_curRow.getNullable().isNullable(), data, offset, maxSize);
            case IS_RESULT_SET:
                // This writes the inverse of the m_isParam flag, so it is false for parameter rows
                // and true for result set column rows.
                data.setBoolean(!m_curRow.m_isParam);
                break;
            case USER_DATA_TYPE:
                // The same constant values are written for every row, whatever its type.
                data.setSmallInt(0);
                break;
            case SPECIFIC_NAME:
                return DSITypeUtilities.outputVarCharStringData("", data, offset, maxSize);
            default:
                throw DSIDriver.s_DSIMessages.createGeneralException(
                                    DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(),
                                    metadataSourceColumnTag.name());
        }
        return false; // not truncating data
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasMoreRows() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);
        // Move to next row
        Identifier id = null;

        // Each procedure is emitted in two passes: its parameters first, then the columns of its
        // current result metadata. When the parameter pass is used up, the same procedure is
        // reused for the column pass. When the column pass is used up, the next procedure is
        // opened.
        if (!nextRowLoaded && !m_curRow.moveToNext()) {                     // No current row, need to retrieve the first row.
            if (m_curRow.m_isParam) {                                       //   If we are on a parameter column,
                assert null != m_curProcedure;                              //     we need to use the current procedure
                List<IColumn> columns = m_curProcedure.getCurrentResultMetadata();  //     to retrieve metadata
                m_curRow.fromColumns(columns);
                // Recursion moves to the first matching column, or on to the next procedure if
                // there are none. Recursion depth grows with each procedure that yields no rows.
                return hasMoreRows();
            } else {                                                        //   Else we are on a regular procedure column
                m_curProcedure = null;
                // openProcedure can return null, and such procedures are skipped. The loop ends
                // only when the procedure list runs out.
                while (null == m_curProcedure) {                            // we will retrieve the next valid procedure.
                    if (null == (id = super.getNextProcedureOrTable())) {   //     If we have no more procedures,
                        return false;                                       //       stop.
                    }
                    m_curProcedure = m_dataEngine.openProcedure(id.getCatalog(), id.getSchema(), id.getName());
                                                                            //     Open the given procedure, so we can retrieve metadata for it.
                }
                List<ProcedureParameterMetadata> params = m_curProcedure.getParameters();
                m_curRow.fromParams(params);                                // We now have the first procedure. Now we will retrieve the first row of relevant metadata.
                // An empty or null parameter list makes moveToNext fail at once, and it then goes
                // on to the column pass for this procedure.
                return hasMoreRows();                                       //   Careful for weird cases that may have no parameter metadata.
            }
        }
        // The row is marked loaded, so a repeated call, or the following moveToNextRow, does not
        // advance past it.
        nextRowLoaded = true;
        return true; // nextRowLoaded
    }

    /** {@inheritDoc} */
    @Override
    public boolean moveToNextRow()  {
        LogUtilities.logFunctionEntrance(m_logger);

        boolean rowsAvailable = nextRowLoaded;

        // we may have loaded the next row already. If so don't load it again.
        if (!rowsAvailable) {
            // eat the exceptions so we don't get an error stack; a procedure that fails is skipped
            while (true) {
                try {
                    rowsAvailable = hasMoreRows(); // this will move to the next row
                    break;
                }
                catch (ErrorException e) {
                    LogUtilities.logError(e, m_logger);
                    m_curRow.fromColumns(null);
                }
            }
        }

        // The flag is cleared, so the next hasMoreRows call advances.
        nextRowLoaded = false;
        return rowsAvailable;
    }

    // --------------------------------< PRIVATE METHODS > ------------------------------------
    private static boolean likeMatches(String pattern, String name) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); ++i) {
            char c = pattern.charAt(i);
            if ('\\' == c && i + 1 < pattern.length()) {
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            } else if ('%' == c) {
                regex.append(".*");
            } else if ('_' == c) {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return name.matches(regex.toString());
    }
    private final class ParamOrColumnIterator {
        ParamOrColumnIterator(String filter) {
            m_filter = filter;
        }
        void fromColumns(List<IColumn> columns) {
            m_iterator = null == columns ? null : columns.iterator();
            m_isParam = false;
            // The ordinal is 1-based for columns and parameters, and 0 is kept for a leading
            // return value.
            m_ordinal = 0;          // Reset ordinal to 0, so the first column is incremented to 1
            m_param = null;
        }
        void fromParams(List<ProcedureParameterMetadata> params) {
            m_iterator = null == params ? null : params.iterator();
            m_isParam = true;
            // The return value is expected only as the first parameter. A RETURN_VALUE in a later
            // position gets a positive ordinal.
            if (null != params && !params.isEmpty() && params.get(0).getParameterType() == ParameterType.RETURN_VALUE) {
                m_ordinal = -1;     // Start at -1, so it will increment to 0 for the return value.
            } else {
                m_ordinal = 0;
            }
            // Only m_col is cleared. m_param is set again by moveToNext before getName reads it.
            m_col   = null;
        }
        boolean moveToNext() {
            while (null != m_iterator && m_iterator.hasNext()) {
                if (m_isParam) {                                // If this is a parameter, need to extract metadata and then, use the metadata.
                    m_param = (ProcedureParameterMetadata)m_iterator.next();
                    m_meta = m_param.getTypeMetadata();
                } else {                                        // Otherwise, it's a column.
                    m_col = (IColumn)m_iterator.next();
                    m_meta = m_col.getTypeMetadata();
                }
                // The ordinal advances before the name filter runs, so rows that are filtered out
                // still take up their position. For example, if the second of three parameters is
                // filtered out, the rows shown have ordinals 1 and 3.
                ++m_ordinal;
                if ((null == m_filter) || likeMatches(m_filter, getName())) {
                    return true;
                }
            }
            // On running out, the iterator and the current row are cleared, so m_meta is null and
            // the getters must not be called until the next successful move.
            m_iterator = null;
            m_col = null;
            m_param = null;
            m_meta = null;
            return false;
        }

        String    getName() { return m_isParam ? m_param.getName() : m_col.getName(); }
        // 3 marks a result set column
        short     getType() { return m_isParam ? (short)m_param.getParameterType().getIntValue() : (short)3; }
        int       getDataType() { return m_meta.getType(); }
        String    getTypeName() { return m_meta.getTypeName(); }
        int       getPrecision() { return m_meta.getPrecision(); }
        long      getLength() { return m_isParam ? m_param.getColumnLength() : m_col.getColumnLength(); }
        int       getSize() throws ErrorException { return (int)TypeUtilities.getColumnSize(m_meta, getLength()); }
        /**
         * Character and binary types report their octet length, and other types report the fixed
         * byte size of their SQL type.
         */
        long      getBufferLength() { if(m_meta.isCharacterOrBinaryType()) {
                                      return getCharOctetLength();
                                    }
                                    else {
                                      return TypeUtilities.getSizeInBytes(m_meta.getType());
                                    }
                                  }
        Integer   getDecimalDigits() { int decimalDigits = -1;
                                       // TIME, TIMESTAMP and interval types report precision as
                                       // digits of fractional seconds. Exact numerics report
                                       // scale, and integers report 0. Any other type gets null.
                                       if (m_meta.isIntervalType() ||
                                           ((Types.TIME == m_meta.getType()) || (Types.TIMESTAMP == m_meta.getType()))) {
                                         decimalDigits = m_meta.getPrecision();
                                       } else if (m_meta.isExactNumericType()) {
                                         decimalDigits = m_meta.getScale();
                                       } else if (m_meta.isIntegerType()) {
                                          decimalDigits = 0;
                                       }
                                       return decimalDigits < 0 ? null : Integer.valueOf(decimalDigits); }
        // Radix 10 for exact numeric types, 2 for approximate numeric types
        Integer   getNumPrecRadix() { int result = -1;
                                      if (m_meta.isIntegerType()          ||
                                          m_meta.isExactNumericType()) {
                                        result = 10;
                                      } else if (m_meta.isApproximateNumericType()) {
                                        result = 2;
                                      }
                                      return result < 0 ? null : Integer.valueOf(result); }
        long      getScale() { return m_meta.getScale(); }
        Nullable  getNullable() { return m_isParam ? m_param.getNullable() : m_col.getNullable(); }
        String    getRemarks() { return null; }
        String    getColumnDef() { return null; }
        int       getSqlDataType() { return getDataType(); }
        Integer   getSqlDateTimeSub() { int datetimeSub = TypeUtilities.getIntervalCodeFromConciseType(getDataType());
                                        // A zero interval code means the type has no datetime
                                        // subcode, and it is reported as null.
                                        return datetimeSub == 0 ? null : datetimeSub; }
        // Wide character types (-8, -9, -10) take two bytes per character
        Long      getCharOctetLength() { long len = -1L;
                                         if (m_meta.isCharacterOrBinaryType()) len = getLength();
                                         int typeCode = m_meta.getType();
                                         // The length is doubled only after it has been set from a
                                         // character or binary type. For example, a wide character
                                         // length of 10 gives 20. A non-character type keeps -1,
                                         // which is returned as null.
                                         if (-8 == typeCode || -9 == typeCode || -10 == typeCode) len *= 2;
                                         return len < 0L ? null : len; }
        int       getOrdinal() { return m_ordinal; }

        String      m_filter;
        boolean     m_isParam = false;  // Is the current row a parameter or row set column?
        Iterator<?> m_iterator = null;  // Parameter or Column iterator
        IColumn     m_col = null;       // Current column, if this is a regular row set procedure column
        ProcedureParameterMetadata m_param = null; // Current param, if this is not a regular procedure column
        TypeMetadata m_meta = null;     // Current column or param metadata (reference to m_col.getTypeMetadata() or m_param.getTypeMetadata())
        int             m_ordinal = -1; // Current ordinal
    }

    // The current procedure being iterated over
    private StoredProcedure m_curProcedure = null;
    private SqlDataEngine m_dataEngine;

    // Current parameter or column iterator
    private ParamOrColumnIterator m_curRow;

    // The message logger.
    private ILogger m_logger;

    // whether the next row has been loaded. This is required because we need to know when
    // to stop when moving to the next row of data. If we only call next() on the
    // metadata source iterator then when it's done scrolling we will have moved beyond the
    // end of the data in our normal "hasMoreRows(); moveToNext();" call pattern.
    private boolean nextRowLoaded = false;
}
