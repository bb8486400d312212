package com.ralrerix.hubspot.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.hubspot.dsi.core.impl.DSIDriver;
import com.ralrerix.hubspot.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.hubspot.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.hubspot.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.hubspot.dsi.utilities.DSIMessageKey;
import com.ralrerix.hubspot.dsi.utilities.NullSafeStringComparator;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.hubspot.support.ILogger;
import com.ralrerix.hubspot.support.LogUtilities;
import com.ralrerix.hubspot.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The DSIExtCatalogsOnlyMetadataSource is a metadata source that returns the distinct catalog names of the
 * tables known to the metadata helper. The catalog name is returned as varchar string data.
 */
public class DSIExtCatalogsOnlyMetadataSource implements IMetadataSource
{
    private ILogger m_logger;
    private IMetadataHelper m_metadataHelper;
    private List<String> m_catalogNames; // List of distinct catalog names that are in the data source.
    /**
     * The cursor starts before the first row at -1; getMetadata is only valid after a successful
     * moveToNextRow.
     */
    private int m_currRow = -1;

    /**
     * Initialize a metadata source that returns catalogs for all catalogs in the data source.
     * @param logger Standard DSIExt logger.
     * @param metadataHelper The metadata helper for the current data source.
     */
    public DSIExtCatalogsOnlyMetadataSource(
        ILogger logger,
        IMetadataHelper metadataHelper)
    {
        LogUtilities.logFunctionEntrance(logger);

        m_logger = logger;
        m_metadataHelper = metadataHelper;

        findCatalogs(); // Must happen after the metadata helper is set.
    }

    /**
     * Close the metadata source.
     */
    public void close() {
        LogUtilities.logFunctionEntrance(m_logger);
    }

    /**
     * Close the metadata source cursor. Calls to getMetadata need to be valid even after the cursor is closed.
     * @throws ErrorException  on any unexpected internal failure.
     */
    public void closeCursor() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);
        // Don't set anything to null! getMetadata must still work properly even after this call (see contract)!
    }

    /**
     * Retrieves metadata information corresponding to the current row of the cursor, strictly for the column specified.
     * @param metadataSourceColumnTag The metadata source column whose value is requested for the current row.
     * @param offset The offset within the data to start retrieving from. Used for long data.
     * @param maxSize The maximum amount of data to retrieve in this function call. Used for long data.
     * @param data The DataWrapper to set the value into.
     * @return True if there is more data to retrieve for the same column and row, false otherwise.
     * @throws ErrorException if the column tag is not supported by this metadata source.
     */
    public boolean getMetadata(MetadataSourceColumnTag metadataSourceColumnTag, long offset, long maxSize, DataWrapper data)
        throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, metadataSourceColumnTag, offset, maxSize);

        switch(metadataSourceColumnTag)
        {
            case CATALOG_NAME:
                // No bounds check: calling this before the first move or after moving past the end
                // throws IndexOutOfBoundsException.
                return com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities.outputVarCharStringData(m_catalogNames.get(m_currRow), data, offset, maxSize);

            default:
                throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(), metadataSourceColumnTag.name());
        }
    }

    /**
     * Return true if there are more rows, in which case moveToNextRow can be called to advance
     * the cursor.
     * @return True if there are more rows and false otherwise.
     * @throws ErrorException on any unexpected internal errors.
     */
    public boolean hasMoreRows() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        // With 2 names and m_currRow at 0 this is 0 < 1, true; an empty list gives -1 < -1, false.
        return m_currRow < m_catalogNames.size() - 1;
    }

    /**
     * Advances the cursor of the metadata source.
     * @return True if the cursor is on a row of data, false if it has moved past the last row.
     */
    public boolean moveToNextRow()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // The cursor never advances beyond size, so extra calls past the end stay false.
        if (m_currRow < m_catalogNames.size())
            m_currRow++;
        return m_currRow < m_catalogNames.size(); // Past the last row m_currRow == m_catalogNames.size();
    }

    /**
     * Initialize the catalog list.
     */
    private void findCatalogs()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        Identifier currentIdentifier = new Identifier();
        // Sorting and duplicate removal both follow NullSafeStringComparator; every table
        // contributes its catalog, so a null catalog appears once as its own entry.
        Set<String> catalogSet = new TreeSet<String>(new NullSafeStringComparator());
        while (m_metadataHelper.getNextTable(currentIdentifier))
        {
            catalogSet.add(currentIdentifier.getCatalog());
        }

        // Built once and never changed, so getMetadata remains valid after closeCursor.
        m_catalogNames = Collections.unmodifiableList(new ArrayList<String>(catalogSet));
    }
}
