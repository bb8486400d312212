/*
 * Serves a one-row metadata result that holds only the catalog name. The constructor asks the Hive
 * client for its catalog list and keeps the first entry. Any failure there, an empty list
 * included, is rethrown as a catalog-metadata ErrorException with the original cause attached.
 * Callers step once with moveToNextRow and read CATALOG_NAME through getMetadata. closeCursor
 * clears the fetch flag, so the single row becomes available again.
 */
package com.ralrerix.impala.hivecommon.dataengine.metadata;

import com.ralrerix.impala.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.impala.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.impala.hivecommon.api.IHiveClient;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class HiveJDBCCatalogOnlyMetadataSource implements IMetadataSource
{
    private ILogger m_logger;
    
    /**
     * Stays false until moveToNextRow hands out the single row. hasMoreRows reports its negation,
     * and closeCursor resets it.
     */
    private boolean m_hasStartedFetch = false;

    private final IHiveClient<?> m_hiveClient;
    private String m_currentCatalog;
        
    public HiveJDBCCatalogOnlyMetadataSource(ILogger logger, IHiveClient hiveClient) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(logger, logger);

        m_logger = logger;
        m_hiveClient = hiveClient;
        m_currentCatalog = null;
        initCatalog();
    }

    /**
     * Swallows any ErrorException from closeCursor, so close never throws.
     */
    public void close()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        
        try
        {
            closeCursor();
        }
        catch (ErrorException e)
        {
        }
    }

    public void closeCursor() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        m_hasStartedFetch = false;
    }

    public boolean getMetadata(MetadataSourceColumnTag tag, long offset, long length, DataWrapper data) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, tag, offset, length);
        
        switch (tag)
        {
            case CATALOG_NAME:
                // The boolean from outputVarCharStringData is passed straight back to the caller.
                return DSITypeUtilities.outputVarCharStringData(m_currentCatalog, data, offset, length);
                                
            // Every other column tag is rejected with a column-not-found error that names the tag.
            default:
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.METADATA_COLUMN_NOT_FOUND.name(), new String[] {
                    tag.toString()
                });
        }
    }

    public boolean hasMoreRows() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        return !m_hasStartedFetch;
    }

    private void initCatalog() throws ErrorException
    {
        if ((m_currentCatalog == null))
        {
            try
            {
                // An empty catalog list makes get(0) throw, which lands in the catch below like
                // any client failure.
                m_currentCatalog = m_hiveClient.getCatalogs().get(0);
            }
            catch (Exception e)
            {
                ErrorException ex = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_METADATA_CATALOG_ERR.name(), "Metadata Initialization Error");
                ex.initCause(e);
                
                throw ex;
            }
        }
    }

    public boolean moveToNextRow()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Returns true exactly once per cursor; every later call returns false until closeCursor.
        if(!m_hasStartedFetch)
        {
            m_hasStartedFetch = true;
            return true;
        }
        else
        return false;
    }

}
