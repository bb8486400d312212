package com.ralrerix.paypal.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.paypal.dsi.core.impl.DSIDriver;
import com.ralrerix.paypal.dsi.dataengine.filters.IFilter;
import com.ralrerix.paypal.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.paypal.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.paypal.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.paypal.dsi.utilities.DSIMessageKey;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.LogUtilities;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.List;
import java.util.Map;

/**
 * Serves table rows with one row of look-ahead. m_curRow is the row being read and m_nextRow is
 * the prefetched one, which is null once matches run out.
 */
public class DSIExtTablesMetadataSource extends DSIExtPartiallyFilteredMetadataSource
{
    private ILogger m_logger;
    /**
     * Stays null until the first moveToNextRow that returns true. getMetadata dereferences it, so
     * reads must follow a successful move.
     */
    private Identifier m_curRow = null;
    private Identifier m_nextRow = null;

    /**
     * This constructor builds a metadata source that fetches table names from the database scanner.
     * @param filterInfo The filter information needed to construct a filter. If the elements are null, they are ignored
     *        TABLE_NAME should be a valid search pattern or null
     * @param metadataHelper a helper object to read next table or procedure
     * @param caseSensitive an indicator used for filtering
     */
    public DSIExtTablesMetadataSource(ILogger logger,
                                      Map<MetadataSourceColumnTag, String> filterInfo,
                                      IMetadataHelper metadataHelper,
                                      boolean caseSensitive)
    {
        super(filterInfo, metadataHelper, MetadataSourceColumnTag.TABLE_NAME, caseSensitive);
        LogUtilities.logFunctionEntrance(logger);
        m_logger = logger;

        // Prefetches only the first match. m_curRow stays null because m_nextRow was still null
        // when it was shifted.
        getNext();
    }

    /**
     * This constructor builds a metadata source that fetches table names from the database scanner.
     * @param filters The filter information needed to construct a filter. If the elements are null, they are ignored
     *        TABLE_NAME should be a valid search pattern or null
     * @param metadataHelper a helper object to read objects
     * @param caseSensitive an indicator used for filtering
     */
    public DSIExtTablesMetadataSource(ILogger logger,
                                      List<IFilter> filters,
                                      IMetadataHelper metadataHelper,
                                      boolean caseSensitive)
    {
        super(filters, metadataHelper, caseSensitive);
        LogUtilities.logFunctionEntrance(logger);
        m_logger = logger;

        getNext();
    }
    
    /**
     *  {@inheritDoc}
     */
    @Override
    public void close()
    {
        LogUtilities.logFunctionEntrance(this.m_logger);
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public void closeCursor()
    {
        LogUtilities.logFunctionEntrance(this.m_logger);
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public boolean getMetadata(MetadataSourceColumnTag columnId,
                               long displaySize,
                               long offset,
                               DataWrapper data) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(this.m_logger, columnId, displaySize, offset);

        switch (columnId)
        {
            case CATALOG_NAME:
            {
                return DSITypeUtilities.outputVarCharStringData(m_curRow.getCatalog(), data, displaySize, offset);
            }
            case SCHEMA_NAME:
            {
                return DSITypeUtilities.outputVarCharStringData(m_curRow.getSchema(), data, displaySize, offset);
            }
            case TABLE_NAME:
            {
                return DSITypeUtilities.outputVarCharStringData(m_curRow.getName(), data, displaySize, offset);
            }
            case TABLE_TYPE:
            {
                // Every row is typed as TABLE; the type is not read from the row.
                return DSITypeUtilities.outputVarCharStringData("TABLE", data, displaySize, offset);
            }
            case REMARKS:
            {
                // Remarks are a constant and are not read from the row.
                return DSITypeUtilities.outputVarCharStringData("", data, displaySize, offset);
            }
            default:
            {
                throw DSIDriver.s_DSIMessages.createGeneralException(
                                                                     DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(),
                                                                     columnId.name());
            }
        }
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public boolean hasMoreRows() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(this.m_logger);
        // True exactly when a prefetched row is waiting, that is, when moveToNextRow would return
        // true.
        return m_nextRow != null;
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public boolean moveToNextRow()
    {
        LogUtilities.logFunctionEntrance(this.m_logger);
        // At the end the current row is left as it was and nothing more is fetched.
        if (m_nextRow == null) return false;
        
        getNext();
        return true;
    }
    
    private void getNext()
    {
        LogUtilities.logFunctionEntrance(this.m_logger);
        // Shift before prefetching; otherwise the waiting row would be overwritten and skipped. A
        // null from getNextProcedureOrTable marks the end of the rows.
        m_curRow = m_nextRow;
        m_nextRow = getNextProcedureOrTable();
    }


}
