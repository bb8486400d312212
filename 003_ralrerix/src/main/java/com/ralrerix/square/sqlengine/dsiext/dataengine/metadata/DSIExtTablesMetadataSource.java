package com.ralrerix.square.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.square.dsi.core.impl.DSIDriver;
import com.ralrerix.square.dsi.dataengine.filters.IFilter;
import com.ralrerix.square.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.square.dsi.utilities.DSIMessageKey;
import com.ralrerix.square.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.square.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.List;
import java.util.Map;

/**
 * Implement a metadataSource that uses the database metadata to return information about the
 * schema. Looking at the JDBC definition of {@link DatabaseMetaData#getTables(String, String, String, String[])}
 * for example
 *
 */
public class DSIExtTablesMetadataSource extends DSIExtPartiallyFilteredMetadataSource
{
    private final ILogger m_logger;
    /**
     * Null until the first successful moveToNextRow and again once the rows run out; getMetadata
     * reads it without a check, so it must only be called while positioned on a row.
     */
    private Identifier m_curRow = null;

    /**
     * Construct the DSI metadata source that will produce the Tables metadata
     *
     * @param logger
     *          The high-level engine logger that will be used to put out debug information
     * @param filters
     *          The map of filters that are being applied.
     * @param catalogSplitter
     *          The class used to pull the catalog off of the incoming table names.
     * @param onlyTablesRequired
     *         true if table information is only required
     */
    @Deprecated
    public DSIExtTablesMetadataSource(ILogger logger,
                                       Map<MetadataSourceColumnTag,String> filters, 
                                       IMetadataHelper catalogSplitter,
                                       boolean onlyTablesRequired) 
    {
        super(filters, catalogSplitter,MetadataSourceColumnTag.TABLE_NAME,onlyTablesRequired);
        m_logger = logger;
    }

    /**
     * Construct the DSI metadata source that will produce the Tables metadata
     *
     * @param logger
     *          The high-level engine logger that will be used to put out debug information
     * @param catalogSplitter
     *          The class used to pull the catalog off of the incoming table names.
     * @param onlyTablesRequired
     *         true if table information is only required
     * @param listFilters
     *          The list of filters that are being applied.
     */
    public DSIExtTablesMetadataSource(ILogger logger,
                                      IMetadataHelper catalogSplitter,
                                      boolean onlyTablesRequired,
                                      List<IFilter> listFilters) 
    {
        super(catalogSplitter,MetadataSourceColumnTag.TABLE_NAME,onlyTablesRequired,listFilters);
        m_logger = logger;
    }
    
    
    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.square.dsi.dataengine.interfaces.IMetadataSource#close()
     */
    @Override
    public void close() {
        // Nothing is held here beyond the current identifier, so closing only logs.
        LogUtilities.logFunctionEntrance(m_logger);
        
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.square.dsi.dataengine.interfaces.IMetadataSource#closeCursor()
     */
    @Override
    public void closeCursor() {
        LogUtilities.logFunctionEntrance(m_logger);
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
                               long bufferLength, DataWrapper dataWrapper) throws ErrorException 
    {
        LogUtilities.logFunctionEntrance(m_logger, metadataSourceColumnTag, bufferOffset, bufferLength);

        //Based on the requested column, output the corresponding value of the current table.
        switch (metadataSourceColumnTag)
        {
            case CATALOG_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_curRow.getCatalog(), dataWrapper, bufferOffset,
                                                                bufferLength);

            case SCHEMA_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_curRow.getSchema(), dataWrapper, bufferOffset,
                                                                bufferLength);

            case TABLE_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_curRow.getName(), dataWrapper, 
                                                                    bufferOffset,bufferLength);

            case TABLE_TYPE:
                // Every row is reported as a plain table, whatever identifier is current.
                return DSITypeUtilities.outputVarCharStringData("TABLE", dataWrapper, bufferOffset, bufferLength);

            case REMARKS:
                // Remarks are an empty string rather than NULL for every row.
                return DSITypeUtilities.outputVarCharStringData("", dataWrapper, bufferOffset, bufferLength);

            // Any tag outside the five table columns is rejected with INVALID_METADATA_COLUMN_TAG.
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
        // Only asks the base class whether another identifier exists; it does not move the cursor.
        return hasNextProcedureOrTable();

    }
    
    
    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.square.dsi.dataengine.interfaces.IMetadataSource#moveToNextRow()
     */
    @Override
    public boolean moveToNextRow() 
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // When the base class has no more identifiers this stores null and reports false, so
        // getCurrentTable also returns null after the end.
        m_curRow = getNextProcedureOrTable();
        return m_curRow != null;
    }
    
    /**
     * Get the current Table the tables Source is on.
     * Advanced by moveToNextRow.
     * @return
     *      the current table
     */
    protected Identifier getCurrentTable()
    {
        // Null before the first moveToNextRow and after the last row.
        return m_curRow;
    }
}
