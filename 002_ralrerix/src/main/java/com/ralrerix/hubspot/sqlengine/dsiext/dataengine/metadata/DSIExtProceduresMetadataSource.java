package com.ralrerix.hubspot.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.hubspot.dsi.core.impl.DSIDriver;
import com.ralrerix.hubspot.dsi.dataengine.filters.IFilter;
import com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.hubspot.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.hubspot.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.hubspot.dsi.utilities.DSIMessageKey;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.hubspot.support.ILogger;
import com.ralrerix.hubspot.support.LogUtilities;
import com.ralrerix.hubspot.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.List;
import java.util.Map;

/**
 * Metadata source that represents stored procedures
 */
public class DSIExtProceduresMetadataSource extends DSIExtPartiallyFilteredMetadataSource
{
    /**
     * Creates a metadata source for representing procedure metadata
     * @param logger message logger
     * @param restrictions a map of filters known at compile time
     * @param metadataHelper used for procedure metadata
     * @param dataEngine reference to the interface used to access the data engine
     */
    public DSIExtProceduresMetadataSource(ILogger logger,
                                          Map<MetadataSourceColumnTag, String> restrictions,
                                          IMetadataHelper metadataHelper,
                                          SqlDataEngine dataEngine)
    {
        super(restrictions, metadataHelper, MetadataSourceColumnTag.PROCEDURE_NAME, dataEngine.getIsODBC2());
        LogUtilities.logFunctionEntrance(logger, restrictions, metadataHelper, dataEngine);
        m_logger = logger;
        m_dataEngine = dataEngine;

        // The source looks one procedure ahead, so the constructor must load once: the first call
        // moves the first match into m_nextRow, and m_curRow stays null until moveToNextRow.
        loadNext();
    }

    /**
     * Creates a metadata source for representing procedure metadata
     * @param logger message logger
     * @param filters a set of filters built by a filter factory
     * @param metadataHelper used for procedure metadata
     * @param dataEngine reference to the interface used to access the data engine
     */
    public DSIExtProceduresMetadataSource(ILogger logger,
                                          List<IFilter> filters,
                                          IMetadataHelper metadataHelper,
                                          SqlDataEngine dataEngine)
    {
        super(filters, metadataHelper, dataEngine.getIsODBC2());
        LogUtilities.logFunctionEntrance(logger, filters, metadataHelper, dataEngine);
        m_logger = logger;
        m_dataEngine = dataEngine;

        loadNext();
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
        m_curProcedure = null;
        // The current and next identifiers are cleared together, so both hasMoreRows and
        // moveToNextRow then report no rows.
        m_curRow = null;
        m_nextRow = null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean getMetadata(MetadataSourceColumnTag metadataSourceColumnTag,
                      long offset, long maxSize, DataWrapper data)
            throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, metadataSourceColumnTag, offset, maxSize);
        switch(metadataSourceColumnTag)
        {
            case CATALOG_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_curRow.getCatalog(), data, offset, maxSize);
            case SCHEMA_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_curRow.getSchema(), data, offset, maxSize);
            case PROCEDURE_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_curRow.getName(), data, offset, maxSize);
            case NUM_INPUT_PARAMS:
                // Param metadata is not given, so tell the client we do not know how many parameters
                //  exist.
                data.setNull(Types.INTEGER);
                break;
            case NUM_OUTPUT_PARAMS:
                // Param metadata is not given, so tell the client we do not know how many parameters
                //  exist.
                data.setNull(Types.INTEGER);
                break;
            case NUM_RESULT_SETS:
                // Param metadata is not given, so tell the client we do not know how many result sets
                //  exist.
                data.setNull(Types.INTEGER);
                break;
            case REMARKS:
                // No remarks are available.
                data.setNull(Types.VARCHAR);
                break;
            case PROCEDURE_TYPE:
                // Need to tell the caller what type of stored procedure this is.
                assert null != m_curProcedure;
                // SMALLINT codes: 2 when the procedure has a return value, otherwise 1.
                if (m_curProcedure.hasReturnValue()) {
                    data.setSmallInt(2); // returns a result
                } else {
                    data.setSmallInt(1); // no result
                }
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
        return m_nextRow != null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean moveToNextRow() {
        LogUtilities.logFunctionEntrance(m_logger);
        if (m_nextRow == null) {
            return false;
        }
        // Shifts the look-ahead into the current row and fetches a new look-ahead, skipping
        // procedures that fail to open or open as null.
        loadNext();
        // A false result here means the remaining procedures all failed to open, even though
        // hasMoreRows had reported a next row.
        if (m_curProcedure == null) {
            return false;
        }
        return true;
    }

    // --------------------------------< PRIVATE METHODS > ------------------------------------
    // Load the next stored procedure
    private void loadNext() {
        LogUtilities.logFunctionEntrance(m_logger);
        do {
            m_curRow = m_nextRow;
            // The look-ahead is fetched before the current one is opened, so hasMoreRows can
            // answer without opening anything.
            m_nextRow = getNextProcedureOrTable();
            if (m_curRow == null) {
                m_curProcedure = null;
                return;
            }
            try {
                m_curProcedure = m_dataEngine.openProcedure(m_curRow.getCatalog(),
                                                            m_curRow.getSchema(),
                                                            m_curRow.getName());
                if (null != m_curProcedure) {
                    return;
                }
            }
            catch (ErrorException e) {
                // A procedure that fails to open is logged and skipped, and the loop goes on while
                // a look-ahead remains.
                LogUtilities.logError(e, m_logger); // keep on iterating
            }
        } while (null != m_nextRow);
        m_curProcedure = null;
    }

    // Contains the name of the current procedure
    private Identifier m_curRow = null;

    // Contains the name of the next procedure
    private Identifier m_nextRow = null;

    // Contains a handle to the current procedure
    private StoredProcedure m_curProcedure = null;

    // Reference to the data engine
    private SqlDataEngine m_dataEngine = null;

    // The message logger.
    private ILogger m_logger;
}
