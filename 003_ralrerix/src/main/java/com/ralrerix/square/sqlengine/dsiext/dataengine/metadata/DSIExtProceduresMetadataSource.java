/*
 * Produces one procedure metadata row for each procedure identifier from the inherited
 * getNextProcedureOrTable that the data engine opens to a non-null StoredProcedure. moveToNextRow
 * sets m_curRow and m_curProcedure, getMetadata reads them, and hasMoreRows only asks whether
 * another identifier remains. Identifiers whose open throws are logged as warnings and skipped;
 * those that open to null are skipped silently. Parameter counts, result set count and remarks are
 * reported as SQL NULL, and PROCEDURE_TYPE depends on whether the procedure has a return value.
 */
package com.ralrerix.square.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.square.dsi.core.impl.DSIDriver;
import com.ralrerix.square.dsi.dataengine.filters.IFilter;
import com.ralrerix.square.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.square.dsi.utilities.DSIMessageKey;
import com.ralrerix.square.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.square.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.square.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.square.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.List;
import java.util.Map;

public class DSIExtProceduresMetadataSource extends DSIExtPartiallyFilteredMetadataSource
{
    
    /** Logging instance */
    private ILogger m_logger;
    /** The temporary storage of the current row extracted from metadata helper */
    private Identifier m_curRow = null;
    /** The data engine for this connection. We need it for our own usage  to open SP objects. */
    private SqlDataEngine m_dataEngine;
    /** The stored procedure that we've opened. We need it to check if the proc has return value */
    private StoredProcedure m_curProcedure = null;
    
    /**
     * The filter map goes to the superclass, which applies it to procedure identifiers.
     */
    @Deprecated
    public DSIExtProceduresMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> filters,
            IMetadataHelper metadataHelper, SqlDataEngine dataEngine)
    {
        super(filters, metadataHelper, MetadataSourceColumnTag.PROCEDURE_NAME, dataEngine.getIsODBC2());
        init(logger, dataEngine);
    }
    
    /**
     * Creates a new DSIExtProceduresMetadataSource instance.
     */
    public DSIExtProceduresMetadataSource(ILogger logger, IMetadataHelper metadataHelper, SqlDataEngine dataEngine,
            List<IFilter> filters)
    {
        // The IFilter list goes to the superclass, which applies it to procedure identifiers.
        super(metadataHelper, MetadataSourceColumnTag.PROCEDURE_NAME, dataEngine.getIsODBC2(), filters);
        init(logger, dataEngine);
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
        // After this the cursor holds no procedure, so getMetadata needs another successful
        // moveToNextRow first.
        m_curProcedure = null;
        m_curRow = null;
    }
    
    @Override
    public boolean getMetadata(MetadataSourceColumnTag columnTag, long offset, long bufferSize, DataWrapper resultBuffer)
            throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, columnTag, offset, bufferSize);

        // m_curRow and m_curProcedure are only set by moveToNextRow()

        switch (columnTag)
        {
        case CATALOG_NAME:
            return DSITypeUtilities.outputVarCharStringData(m_curRow.getCatalog(), resultBuffer, offset, bufferSize);

        case SCHEMA_NAME:
            return DSITypeUtilities.outputVarCharStringData(m_curRow.getSchema(), resultBuffer, offset, bufferSize);

        case PROCEDURE_NAME:
            return DSITypeUtilities.outputVarCharStringData(m_curRow.getName(), resultBuffer, offset, bufferSize);

        // The parameter and result set counts are not computed; each is written as an
        // INTEGER-typed SQL NULL.
        case NUM_INPUT_PARAMS:
            resultBuffer.setNull(Types.INTEGER);
            return false;

        case NUM_OUTPUT_PARAMS:
            resultBuffer.setNull(Types.INTEGER);
            return false;

        case NUM_RESULT_SETS:
            resultBuffer.setNull(Types.INTEGER);
            return false;

        case REMARKS:
            resultBuffer.setNull(Types.VARCHAR);
            return false;

        case PROCEDURE_TYPE:
            // Requires a successful moveToNextRow, which is the only place m_curProcedure becomes
            // non-null.
            assert (null != m_curProcedure);
            // 2 for a function (has a return value), 1 for a procedure
            if (m_curProcedure.hasReturnValue())
            {
                resultBuffer.setSmallInt(2);
            }
            else
            {
                resultBuffer.setSmallInt(1);
            }
            return false;

        case SPECIFIC_NAME:
            // SPECIFIC_NAME is always the empty string.
            return DSITypeUtilities.outputVarCharStringData("", resultBuffer, offset, bufferSize);
        default:
            throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(),
                    columnTag.name());
        }
    }
    
	@Override
	public boolean hasMoreRows() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);
        // Does not open anything, so a true result can be followed by moveToNextRow returning
        // false when every remaining procedure fails to open.
        return hasNextProcedureOrTable();
	}
	
	@Override
	public boolean moveToNextRow()
	{
		LogUtilities.logFunctionEntrance(m_logger);
        m_curRow = null;
        m_curProcedure = null;
        // Keeps fetching identifiers until one opens to a non-null procedure or none are left.
        while (null == m_curProcedure)
        {
            m_curRow = getNextProcedureOrTable();
            if (null == m_curRow)
            {
                // means no more sp
                return false;
            }
            else
            {
                try
                {
                    // Any Exception is caught, so one procedure that cannot be opened does not end
                    // the enumeration.
                    m_curProcedure = m_dataEngine.openProcedure(m_curRow.getCatalog(), m_curRow.getSchema(),
                            m_curRow.getName());
                }
                catch (Exception e)
                {
                    LogUtilities.logWarning(e, m_logger);
                    LogUtilities.logWarning("Previous warning was for procedure " + m_curRow.toString(), m_logger);
                }
            }
        }
        // The loop exits here only with a non-null procedure, so this returns true.
        return m_curProcedure != null;
    }
	
    private void init(ILogger logger, SqlDataEngine dataEngine)
    {
        m_logger = logger;
        m_dataEngine = dataEngine;
    }
}
