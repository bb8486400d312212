/*
 * Serves catalog/schema metadata rows, one per schema the Hive client returns, each paired with
 * the first catalog the client reports. Both lists are fetched eagerly in the constructor.
 * moveToNextRow advances m_currentIndex through m_schemas, and getMetadata reads the schema at
 * that index. So getMetadata needs a prior successful move. Errors that MetadataUtils identifies
 * as communication-link failures are rethrown unchanged; all others are wrapped in a
 * schema-metadata ErrorException.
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

import java.util.ArrayList;

public class HiveJDBCCatalogSchemaOnlyMetadataSource implements IMetadataSource
{
    private ILogger m_logger;
    
    private boolean m_hasStartedFetch = false;

    private final IHiveClient<?> m_hiveClient;
    private ArrayList<String> m_schemas =null;
    private String m_currentCatalog;
    /**
     * Starts at -1, before the first schema; the first successful moveToNextRow makes it 0.
     */
    private int m_currentIndex=-1;
    
    public HiveJDBCCatalogSchemaOnlyMetadataSource(ILogger logger, IHiveClient hiveClient) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(logger, logger);

        m_logger = logger;
        m_hiveClient = hiveClient;
        m_currentCatalog = null;
        
        // Immediately initialize the Schemas for this source.
        initSchemas();
    }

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
        // Clears only the fetch flag; m_currentIndex stays where it is.
        m_hasStartedFetch = false;
    }

    public boolean getMetadata(MetadataSourceColumnTag tag, long offset, long length, DataWrapper data) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, tag, offset, length);
        
        switch (tag)
        {
            case CATALOG_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_currentCatalog, data, offset, length);
            case SCHEMA_NAME:
                // Needs a prior successful moveToNextRow, because the index starts at -1.
                return DSITypeUtilities.outputVarCharStringData(m_schemas.get(m_currentIndex), data, offset, length);
                                
            default:
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.METADATA_COLUMN_NOT_FOUND.name(), new String[] {
                    tag.toString()
                });
        }
    }

    public boolean hasMoreRows() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Looks only at the fetch flag, not at how many schemas remain, so it turns false after
        // the first move; stepping through all rows relies on moveToNextRow returning false.
        return !m_hasStartedFetch;
    }

    private void initSchemas() throws ErrorException
    {
        if ((m_schemas == null))
        {
            try
            {
                m_schemas = m_hiveClient.getSchemas();
                // Catalogs are read after schemas, so a failure in either call goes through the
                // same handling below.
                m_currentCatalog = m_hiveClient.getCatalogs().get(0);
            }
            catch (Exception e)
            {
                // Link failures keep their original exception so the caller can see the connection
                // was lost; anything else becomes the generic schema error with its cause
                // attached.
                if(!MetadataUtils.checkForCommunicationLinkFailure(e))
                {
                	ErrorException ex = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_METADATA_SCHEMA_ERR.name(), "Metadata Initialization Error");
                	ex.initCause(e);
                	throw ex;
                }
                else
                	throw (ErrorException)e;
            }
        }
    }

    public boolean moveToNextRow()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        
        // With three schemas, the check passes at indices -1, 0 and 1 and fails at 2, producing
        // rows 0, 1 and 2. With an empty list, size()-1 is -1, so no row is ever produced.
        if (m_currentIndex < m_schemas.size()-1)
	        {
	        	m_currentIndex++;
	            if(!m_hasStartedFetch)
	            {
	                m_hasStartedFetch = true;
	            }
	            return true;
        	}
        else
        	return false;
    }

}
