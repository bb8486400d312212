/*
 * Serves a fixed one-row result whose only column, SCHEMA_NAME, is always the constant
 * "HiveSchema"; no client is consulted. moveToNextRow yields that row once. After that, both it
 * and hasMoreRows report no more rows until closeCursor clears the fetch flag. Any other column
 * tag throws a column-not-found error that names the tag.
 */
package com.ralrerix.impala.hivecommon.dataengine.metadata;

import com.ralrerix.impala.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.impala.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * The table metadata schema-only column source.
 *
 */
public class HiveJDBCSchemaOnlyMetadataSource implements IMetadataSource
{
    // Tracks whether execution has started.
    private boolean m_hasStartedFetch = false;

    private ILogger m_logger;
        
    /**
     * Keeps only the logger; there is no other state besides the fetch flag.
     */
    public HiveJDBCSchemaOnlyMetadataSource(ILogger logger)
    {
        LogUtilities.logFunctionEntrance(logger, logger);

        m_logger = logger;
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
        m_hasStartedFetch = false;
    }

    public boolean getMetadata(MetadataSourceColumnTag tag, long offset, long length, DataWrapper data) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, tag, offset, length);
        
        switch (tag)
        {
            case SCHEMA_NAME:
                // Outputting only a single schema.
                return DSITypeUtilities.outputVarCharStringData("HiveSchema", data, offset, length);
            default:
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.METADATA_COLUMN_NOT_FOUND.name(), new String[] {
                    tag.toString()
                });
        }
    }

    public boolean hasMoreRows() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Reports true until the single row has been moved to, and again after closeCursor.
        return !m_hasStartedFetch;
    }

    public boolean moveToNextRow()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Returns true exactly once per cursor; later calls return false without changing
        // anything.
        if(!m_hasStartedFetch)
        {
            m_hasStartedFetch = true;
            
            return true;
        }
        else
        	return false;
    }
}
