/*
 * Produces procedure-column metadata rows: for each procedure identifier from the inherited
 * getNextProcedureOrTable, it opens the StoredProcedure through the data engine, emits the
 * procedure's parameters and then the columns of its current result metadata, optionally kept to
 * one exact column name. hasMoreRows does all the advancing and sets nextRowLoaded, so that
 * moveToNextRow consumes the loaded row instead of moving again. getMetadata reads from
 * m_curProcedure and the inner ParamOrColumnIterator, so it is only meaningful after hasMoreRows
 * or moveToNextRow has reported a row.
 */
package com.ralrerix.square.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.square.dsi.core.impl.DSIDriver;
import com.ralrerix.square.dsi.dataengine.filters.IFilter;
import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.square.dsi.dataengine.utilities.Nullable;
import com.ralrerix.square.dsi.dataengine.utilities.ParameterType;
import com.ralrerix.square.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.square.dsi.utilities.DSIMessageKey;
import com.ralrerix.square.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.square.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.square.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.square.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.square.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DSIExtProcedureColumnsMetadataSource extends DSIExtPartiallyFilteredMetadataSource
{
    
    /** Logging instance */
    private ILogger m_logger;
    /** Returns metadata for columns and parameters that matches the filter. */
    private ParamOrColumnIterator m_curRow;
    /** The data engine for this connection. We need it for our own usage  to open SP objects. */
    private SqlDataEngine m_dataEngine;
    /** The stored procedure that we've opened. We need it to get columns */
    private StoredProcedure m_curProcedure = null;
    /** This flag is used to separate hasMoreRows and moveToNextRow functions */
    private boolean nextRowLoaded = false;
    
    /**
     * Procedure filtering goes to the superclass as the map; the COLUMN_NAME entry of the same map
     * becomes the column-name filter in init.
     */
    @Deprecated
    public DSIExtProcedureColumnsMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> filters,
            IMetadataHelper metadataHelper, SqlDataEngine dataEngine)
    {
        super(filters, metadataHelper, MetadataSourceColumnTag.PROCEDURE_NAME, dataEngine.getIsODBC2());
        init(logger, filters, dataEngine);
    }
    
    /**
     * Creates a new DSIExtProcedureColumnsMetadataSource instance.
     */
    public DSIExtProcedureColumnsMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> filters,
            IMetadataHelper metadataHelper, SqlDataEngine dataEngine, List<IFilter> filter)
    {
        // Procedure filtering uses the IFilter list, but the column-name filter still comes from
        // the map, so the map must be non-null here too, since init calls get on it.
        super(metadataHelper, MetadataSourceColumnTag.PROCEDURE_NAME, dataEngine.getIsODBC2(), filter);
        init(logger, filters, dataEngine);
    }
    
    @Override
    public void close()
    {
        LogUtilities.logFunctionEntrance(m_logger);
    }

    @Override
    public void closeCursor() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Only the engine reference is released; m_curProcedure and the row iterator keep their
        // state.
        m_dataEngine = null;
    }
    
	@Override
	public boolean getMetadata(MetadataSourceColumnTag columnTag, long offset, long bufferSize, DataWrapper resultBuffer)
			throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, columnTag, offset, bufferSize);

        // String columns go through outputVarCharStringData with offset and bufferSize and return
        // its result, while fixed-size values are written directly and fall through to the final
        // return false.
        switch (columnTag)
        {
        case CATALOG_NAME:
            return DSITypeUtilities.outputVarCharStringData(m_curProcedure.getCatalogName(), resultBuffer, offset,
                    bufferSize);

        case SCHEMA_NAME:
            return DSITypeUtilities.outputVarCharStringData(m_curProcedure.getSchemaName(), resultBuffer, offset,
                    bufferSize);

        case PROCEDURE_NAME:
            return DSITypeUtilities.outputVarCharStringData(m_curProcedure.getProcedureName(), resultBuffer, offset,
                    bufferSize);

        case COLUMN_NAME:
            return DSITypeUtilities.outputVarCharStringData(m_curRow.getName(), resultBuffer, offset, bufferSize);

        case PROCEDURE_COLUMN_TYPE:
        {
            resultBuffer.setSmallInt(m_curRow.getType());
            break;
        }

        case DATA_TYPE:
        {
            resultBuffer.setSmallInt(m_curRow.getDataType());
            break;
        }

        case DATA_TYPE_NAME:
            return DSITypeUtilities.outputVarCharStringData(m_curRow.getTypeName(), resultBuffer, offset, bufferSize);

        case COLUMN_SIZE:
        {
            // The size is derived from the type metadata together with the declared length of the
            // current parameter or column.
            long ll = TypeUtilities.getColumnSize(m_curRow.m_meta, m_curRow.getLength());
            resultBuffer.setInteger(ll);
            break;
        }

        case BUFFER_LENGTH:
            resultBuffer.setInteger(m_curRow.getBufferLength());
            break;

        case DECIMAL_DIGITS:
        {
            resultBuffer.setSmallInt(m_curRow.getDecimalDigits());
            break;
        }

        case NUM_PREC_RADIX:
        {
            resultBuffer.setSmallInt(m_curRow.getNumPrecRadix());
            break;
        }

        case NULLABLE:
        {
            // The numeric code is the enum ordinal, so the declaration order of the Nullable
            // constants decides the value reported.
            resultBuffer.setSmallInt(m_curRow.getNullable().ordinal());
            break;
        }

        case REMARKS:
            resultBuffer.setVarChar(m_curRow.getRemarks());
            break;

        case COLUMN_DEF:
            resultBuffer.setVarChar(m_curRow.getColumnDef());
            break;

        case SQL_DATA_TYPE:
            // The concise type code of the row is converted to its verbose form before being
            // reported.
            resultBuffer.setSmallInt(TypeUtilities.getVerboseTypeFromConciseType(m_curRow.getSqlDataType()));
            break;

        case SQL_DATETIME_SUB:
        {
            resultBuffer.setSmallInt(m_curRow.getSqlDateTimeSub());
            break;
        }

        case CHAR_OCTET_LENGTH:
            resultBuffer.setInteger(m_curRow.getCharOctetLength());
            break;

        case ORDINAL_POSITION:
        {
            resultBuffer.setInteger(m_curRow.getOrdinal());
            break;
        }

        case IS_NULLABLE:
            return DSITypeUtilities.outputVarCharStringData(m_curRow.getNullable().isNullable(), resultBuffer, offset,
                    bufferSize);

        case IS_RESULT_SET:
        {
            // Rows taken from the result metadata report true; parameter rows report false.
            resultBuffer.setBoolean(!m_curRow.m_isParam);
            break;
        }

        case USER_DATA_TYPE:
            // USER_DATA_TYPE is always 0 and SPECIFIC_NAME is always the empty string.
            resultBuffer.setSmallInt(0);
            break;
        case SPECIFIC_NAME:
            return DSITypeUtilities.outputVarCharStringData("", resultBuffer, offset, bufferSize);
        default:
            throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(),
                    columnTag.name());
        }

        // Reached only by fixed-size cases, which never have more data pending for the column.
        return false;
    }

	@Override
	public boolean hasMoreRows() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);
        // Holds the identifier of the next procedure to open, if one is needed.
        Identifier sp = null;
        // Makes repeated hasMoreRows calls without an intervening moveToNextRow return true
        // without skipping a row.
        if (nextRowLoaded)
        {
            // A previous call already loaded the next row.
            return true;
        }
        // On the first call the iterator is null and m_isParam is false, so this fails and control
        // goes straight to opening the first procedure.
        if (m_curRow.moveToNext())
        {
            // If the next row is still in the same SP
            nextRowLoaded = true;
            return true;
        }
        
        // The current SP has no more columns, we'll retrieve the return metadata if any
        if (m_curRow.m_isParam)
        {
            List<IColumn> retCols;
            assert null != m_curProcedure;
            retCols = m_curProcedure.getCurrentResultMetadata();
            m_curRow.fromColumns(retCols);
            return hasMoreRows();
        }
        
        // The current procedure has no return values neither, and we'll go to the next one.
        // If getNextProcedureOrTable() has no more rows we stop
        m_curProcedure = null;
        // An identifier for which openProcedure returns null is passed over and the next one is
        // fetched; an ErrorException from openProcedure propagates to the caller.
        while (null == m_curProcedure)
        {
            // We need a loop to handle invalid catalog / schema / tables etc
            if (null == (sp = getNextProcedureOrTable()))
            {
                return false;
            }
            else
            {
                m_curProcedure = m_dataEngine.openProcedure(sp.getCatalog(), sp.getSchema(), sp.getName());
            }
        }
        // Once the next sp is opened, we get the params of it
        List<ProcedureParameterMetadata> params = m_curProcedure.getParameters();
        // fromParams resets the ordinal for the new procedure before the recursive call looks for
        // its first matching row.
        m_curRow.fromParams(params);
        return hasMoreRows();
	}
	
	@Override
	public boolean moveToNextRow()
	{
		LogUtilities.logFunctionEntrance(m_logger);
        // If hasMoreRows already loaded a row, consume it without advancing. Otherwise an
        // ErrorException is logged, the failing procedure is skipped and hasMoreRows is tried again.
        boolean ret = nextRowLoaded;
        while (!ret)
        {
            try
            {
                ret = hasMoreRows();
                break;
            }
            catch (ErrorException ex)
            {
                LogUtilities.logError(ex, m_logger);
                // Clearing the iterator with m_isParam false means the retry finds no rows left in
                // the failing procedure and goes straight to the next one.
                m_curRow.fromColumns(null);
            }
        }
        // Cleared so the following hasMoreRows loads a fresh row instead of reporting the consumed
        // one.
        nextRowLoaded = false;
        return ret;
    }
	
    private void init(ILogger logger, Map<MetadataSourceColumnTag, String> filters, SqlDataEngine dataEngine)
    {
        m_logger = logger;
        m_dataEngine = dataEngine;
        // A missing COLUMN_NAME entry gives a null filter, which lets every name through;
        // otherwise names must match exactly, case included.
        m_curRow = new ParamOrColumnIterator(filters.get(MetadataSourceColumnTag.COLUMN_NAME));
    }
    
    /**
     * This class manages the iteration of both parameters and return value columns of a stored procedure if any
     */
    private final class ParamOrColumnIterator
    {
        /**
         * m_isParam selects whether m_param or m_col is the current element; m_meta always holds
         * the type metadata of that element.
         */
        boolean m_isParam = false;
        Iterator<?> m_iterator = null;
        IColumn m_col = null;
        ProcedureParameterMetadata m_param = null;
        TypeMetadata m_meta = null;
        /**
         * For parameters beginning with a return value the count starts at -1, so the return value
         * gets 0 and the first real parameter 1; otherwise the first element gets 1.
         */
        int m_ordinal = -1; // counted from return value if any
        String m_filter = null;
        
        ParamOrColumnIterator(String nameFilter)
        {
            m_filter = nameFilter;
        }
        
        /**
         * Result columns restart the count at 0, so the first column gets ordinal 1 regardless of
         * the parameters before it.
         */
        void fromColumns(List<IColumn> columns)
        {
            m_iterator = (null == columns) ? null : columns.iterator();
            m_isParam = false;
            m_ordinal = 0;
            m_param = null;
        }
        
        void fromParams(List<ProcedureParameterMetadata> params)
        {
            m_iterator = (null == params) ? null : params.iterator();
            m_isParam = true;
            m_ordinal = 0;
            // Only the first parameter is checked for being the return value.
            if ((null != params) && !params.isEmpty() && params.get(0).getParameterType() == ParameterType.RETURN_VALUE)
            {
                m_ordinal = -1;
            }
            m_col = null;
        }
        
        boolean moveToNext()
        {
            // The ordinal is incremented for every element, filtered or not, so positions refer to
            // the full list; with parameters a, b, c and filter "c", the row for c has ordinal 3.
            while ((null != m_iterator) && m_iterator.hasNext())
            {
                if (m_isParam)
                {
                    m_param = (ProcedureParameterMetadata) m_iterator.next();
                    m_meta = m_param.getTypeMetadata();
                }
                else
                {
                    m_col = (IColumn) m_iterator.next();
                    m_meta = m_col.getTypeMetadata();
                }
                m_ordinal++;
                if ((null == m_filter) || m_filter.equals(getName()))
                {
                    return true;
                }
            } // while
            // On exhaustion the iterator and current element are cleared, so the caller's next
            // move starts from a fresh list.
            m_iterator = null;
            m_col = null;
            m_param = null;
            m_meta = null;
            return false;
        }
        
        String getName()
        {
            // Valid only while moveToNext has just returned true; otherwise the selected element
            // is null.
            return m_isParam ? m_param.getName() : m_col.getName();
        }
        
        /**
         * When the current row is for a parameter, the function returns the int value of its parameter type.
         * When the current row is for a result column, the function returns 3.
         */
        short getType()
        {
            return m_isParam ? (short) m_param.getParameterType().getIntValue() : (short) 3;
        }
        
        int getDataType()
        {
            return m_meta.getType();
        }
        
        String getTypeName()
        {
            return m_meta.getTypeName();
        }
        
        int getPrecision()
        {
            return m_meta.getPrecision();
        }
        
        long getLength()
        {
            return m_isParam ? m_param.getColumnLength() : m_col.getColumnLength();
        }
        
        int getSize() throws ErrorException
        {
            return (int)TypeUtilities.getColumnSize(m_meta, getLength());
        }
        
        long getBufferLength()
        {
            // Character and binary types report their octet length; other types report the byte
            // size of their type code.
            if (m_meta.isCharacterOrBinaryType())
            {
                return getCharOctetLength();
            }
            else
            {
                return TypeUtilities.getSizeInBytes(m_meta.getType());
            }
        }
        
        Integer getDecimalDigits()
        {
            // -1 marks the not-applicable case, which is returned as null; interval, TIME and
            // TIMESTAMP use precision, exact numerics use scale, and integers use 0.
            short digits = -1;
            if (m_meta.isIntervalType() || (Types.TIME == m_meta.getType())
                    || (Types.TIMESTAMP == m_meta.getType()))
            {
                digits = (short) m_meta.getPrecision();
            }
            else if (m_meta.isExactNumericType())
            {
                digits = m_meta.getScale();
            }
            else if (m_meta.isIntegerType())
            {
                digits = 0;
            }
            return (digits < 0) ? null : Integer.valueOf(digits);
        }
        
        Integer getNumPrecRadix()
        {
            // Integer and exact numeric types get radix 10, approximate numerics 2, anything else
            // null.
            int ret = -1;
            if (m_meta.isIntegerType() || m_meta.isExactNumericType())
            {
                ret = 10;
            }
            else if (m_meta.isApproximateNumericType())
            {
                ret = 2;
            }
            return (ret < 0) ? null : ret;
        }
        
        long getScale()
        {
            return m_meta.getScale();
        }
        
        Nullable getNullable()
        {
            return m_isParam ? m_param.getNullable() : m_col.getNullable();
        }
        
        String getRemarks()
        {
            return null;
        }
        
        String getColumnDef()
        {
            return null;
        }
        
        int getSqlDataType()
        {
            return getDataType();
        }
        
        Integer getSqlDateTimeSub()
        {
            short ret = TypeUtilities.getIntervalCodeFromConciseType(getDataType());
            // An interval code of 0 is reported as null.
            return (0 == ret) ? null : (int) ret;
        }
        
        Long getCharOctetLength()
        {
            // Non-character, non-binary types keep -1; even if doubled it stays negative and
            // yields null.
            long ret = -1;
            if (m_meta.isCharacterOrBinaryType())
            {
                ret = getLength();
            }
            short type = (short) m_meta.getType();
            // Wide character types take two bytes per character
            if ((-8 == type) || (-9 == type) || (-10 == type))
            {
                ret <<= 1;
            }
            return (ret < 0) ? null : ret;
        }
        
        int getOrdinal()
        {
            return m_ordinal;
        }
        
    }

}
