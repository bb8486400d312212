/*
 * Serves a catalog-and-schema metadata result set in which each row gives the catalog at
 * m_catalogIdx and the schema at m_schemaIdx, both lists and indexes being inherited.
 * moveToNextRow advances through moveToNextSchema and keeps any failure in m_cachedException,
 * which getMetadata throws before reading either value. hasMoreRows and closeCursor share the
 * schema-fetch flag, so closing resets the cursor to not started.
 */
package com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata;

import com.ralrerix.googlebigquery.dsi.dataengine.filters.IFilter;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnection;
import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.util.Map;

/**
 * Representation catalog/schema metadata
 */
public class BQCatalogSchemaOnlyMetadataSource extends BQMetadataSource
{
    /**
     * Initialize object
     *
     * @throws ErrorException
     */
    public BQCatalogSchemaOnlyMetadataSource(
        ILogger logger,
        BQConnection parent,
        Map<MetadataSourceColumnTag, String> catalogRestrictions)
        throws ErrorException
    {
        super(logger, parent, catalogRestrictions);
        LogUtilities.logFunctionEntrance(logger, logger);

        // Two filter slots, one more than the catalog-only source.
        m_filters = new IFilter[2];
    }

    public void close()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        closeCursor();
    }

    public void closeCursor()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // hasMoreRows reads this flag, so clearing it makes the cursor report rows again.
        m_hasStartedSchemasFetch = false;
    }

    public boolean getMetadata(
        MetadataSourceColumnTag columnTag,
        long outputOffset,
        long objectMaxLen,
        DataWrapper data) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(
            m_logger,
            columnTag,
            outputOffset,
            objectMaxLen);

        // Failures from moveToNextRow are deferred to here because that method has no throws
        // clause for ErrorException.
        if(null != m_cachedException)
        {
            throw m_cachedException;
        }

        boolean isDataTruncated = false;
        switch (columnTag)
        {
            // Both names come from the inherited lists at their current indexes; the returned flag
            // tells whether the value was truncated to objectMaxLen.
            case CATALOG_NAME:
                isDataTruncated = DSITypeUtilities.outputVarCharStringData(
                    m_catalogs.get(m_catalogIdx), data, outputOffset, objectMaxLen);
                break;
            case SCHEMA_NAME:
                isDataTruncated = DSITypeUtilities.outputVarCharStringData(
                    m_schemas.get(m_schemaIdx), data, outputOffset, objectMaxLen);
                break;
            // Tags other than the catalog and schema names are reported as missing metadata
            // columns.
            default:
                throw BQDriver.s_BQMessages.createGeneralException(
                    BQMessageKey.METADATA_COLUMN_NOT_FOUND_ERR.name(),
                    new String[]{columnTag.toString()});
        }
        return isDataTruncated;
    }

    public boolean hasMoreRows()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        return !m_hasStartedSchemasFetch;
    }

    public boolean moveToNextRow()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        try
        {
            return moveToNextSchema();
        }
        catch(ErrorException e)
        {
            m_cachedException = e;
            // Returning true lets the caller go on to getMetadata, where the stored exception is
            // thrown.
            return true;
        }
    }
}
