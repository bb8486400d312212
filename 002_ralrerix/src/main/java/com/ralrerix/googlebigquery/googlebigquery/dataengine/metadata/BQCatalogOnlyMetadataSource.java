/*
 * Serves a catalog-only metadata result set in which each row holds just a CATALOG_NAME, read from
 * the inherited catalog list at the inherited current index. The caller advances with
 * moveToNextRow, which delegates to moveToNextCatalog and stores any failure, then reads the value
 * with getMetadata, which rethrows a stored failure before reading. hasMoreRows and closeCursor
 * share the catalog-fetch flag, so closing the cursor puts it back in its not-started state.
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
 * Representation of BQ metadata source for catalogs only
 *
 */
public class BQCatalogOnlyMetadataSource extends BQMetadataSource
{
    /**
     * Initialize object
     *
     * @throws ErrorException
     */
    public BQCatalogOnlyMetadataSource(
        ILogger logger,
        BQConnection parent,
        Map<MetadataSourceColumnTag, String> catalogRestrictions)
        throws ErrorException
    {
        super(logger, parent, catalogRestrictions);
        LogUtilities.logFunctionEntrance(logger, logger);

        // One filter slot, against two in the catalog/schema source and four in the columns
        // source.
        m_filters = new IFilter[1];
    }

    // override
    public void close()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        closeCursor();
    }

    // override
    public void closeCursor()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // With the flag cleared, hasMoreRows reports true again.
        m_hasStartedCatalogsFetch = false;
    }

    // override
    public boolean getMetadata(
        MetadataSourceColumnTag columnTag,
        long outputOffset,
        long objectMaxLen,
        DataWrapper data)
        throws ErrorException
    {
        LogUtilities.logFunctionEntrance(
            m_logger,
            columnTag,
            outputOffset,
            objectMaxLen,
            data);

        // moveToNextRow has no throws clause, so a failure it catches is kept and thrown here on
        // the next value read.
        if(null != m_cachedException)
        {
            throw m_cachedException;
        }

        // CATALOG_NAME only item
        boolean isDataTruncated = false;

        switch(columnTag)
        {
            case CATALOG_NAME:
                // Writes the catalog at m_catalogIdx starting from outputOffset, limited by
                // objectMaxLen; the returned flag says whether the value was cut short.
                isDataTruncated = DSITypeUtilities
                        .outputVarCharStringData(
                            m_catalogs.get(m_catalogIdx),
                            data,
                            outputOffset,
                            objectMaxLen);
                break;
            default:
                // No other column belongs to this result set.
                throw BQDriver.s_BQMessages.createGeneralException(
                    BQMessageKey.METADATA_COLUMN_NOT_FOUND_ERR.name(),
                    new String[]{columnTag.toString()});
        }
        return isDataTruncated;
    }

    // override
    public boolean hasMoreRows() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);

        return !m_hasStartedCatalogsFetch;
    }

    // override
    public boolean moveToNextRow()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        try
        {
            return moveToNextCatalog();
        }
        catch(ErrorException e)
        {
            m_cachedException = e;
            // Returning true keeps the caller on the row, so the stored exception reaches it
            // through getMetadata instead of being dropped.
            return true;
        }
    }
}
