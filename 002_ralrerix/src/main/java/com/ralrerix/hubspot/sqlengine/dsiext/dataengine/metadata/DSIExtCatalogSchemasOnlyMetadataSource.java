package com.ralrerix.hubspot.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.hubspot.dsi.core.impl.DSIDriver;
import com.ralrerix.hubspot.dsi.dataengine.filters.IFilter;
import com.ralrerix.hubspot.dsi.dataengine.filters.StringPatternFilter;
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
import com.ralrerix.hubspot.support.Pair;
import com.ralrerix.hubspot.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The DSIExtCatalogSchemasOnlyMetadataSource is a metadata source that returns the distinct catalog and schema
 * name pairs of the tables known to the metadata helper that satisfy the catalog and schema filters.
 * Both columns are returned as varchar string data.
 */
public class DSIExtCatalogSchemasOnlyMetadataSource implements IMetadataSource
{
    private ILogger m_logger;
    private IMetadataHelper m_metadataHelper;
    private List<Pair<String,String>> m_catalogSchemaPairList; // List of <CatalogName, SchemaName> pairs that are in the data source and also satisfy filters.
    /**
     * The cursor starts before the first row at -1; moveToNextRow must be called before
     * getMetadata, which would otherwise index the list at -1.
     */
    private int m_currRow = -1;
    private IFilter m_catalogFilter; // Filter for name column in varchar or char format as returned by getMetadata. May be null meaning no filter by name.
    private IFilter m_schemaFilter; // Filter for name column in varchar or char format as returned by getMetadata. May be null meaning no filter by name.

    /**
     * Initialize a metadata source that returns catalog and schemas for all catalogs and schemas in the data source
     * subject to the passed in filters, using a backslash as the escape character.
     * @param logger Standard DSIExt logger.
     * @param restrictions A map mapping catalog and schema column tags to the patterns by which they are to be filtered.
     * @param metadataHelper The metadata helper for the current data source.
     */
    public DSIExtCatalogSchemasOnlyMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> restrictions, IMetadataHelper metadataHelper)
    {
        // Delegates with backslash as the pattern escape character; the last argument is ignored
        // by the delegated constructor.
        this(logger, restrictions, metadataHelper, "\\", false);
    }

    /**
     * Initialize a metadata source that returns catalog and schemas for all catalogs in the data source subject to the passed in filters.
     * @param logger Standard DSIExt logger.
     * @param restrictions A map mapping CATALOG and SCHEMA column tags to the patterns by which they are to be filtered.
     * @param metadataHelper The metadata helper for the current data source.
     * @param escapeChar The escape character to use for any patterns (percent and underscore patterns from ODBC and JDBC guide).
     * @param filterAsIdentifier Not used by this metadata source.
     */
    public DSIExtCatalogSchemasOnlyMetadataSource(
        ILogger logger,
        Map<MetadataSourceColumnTag, String> restrictions,
        IMetadataHelper metadataHelper,
        String escapeChar,
        boolean filterAsIdentifier)
    {
        LogUtilities.logFunctionEntrance(logger);

        m_logger = logger;
        m_metadataHelper = metadataHelper;

        // A missing restriction yields a null pattern passed to the filter; the filter object
        // itself is never null here, so the null check in filter only applies to the list
        // constructor.
        m_catalogFilter = new StringPatternFilter(MetadataSourceColumnTag.CATALOG_NAME, restrictions.get(MetadataSourceColumnTag.CATALOG_NAME), escapeChar, true);
        m_schemaFilter = new StringPatternFilter(MetadataSourceColumnTag.SCHEMA_NAME, restrictions.get(MetadataSourceColumnTag.SCHEMA_NAME), escapeChar, true);

        findCatalogSchemas(); // Must happen after filters and everything else is initialized.
    }

    /**
     * Initialize a metadata source that returns catalogs and schemas for all catalogs in the data source subject to the passed in filters.
     * @param logger Standard DSIExt logger.
     * @param filters List of filters with the first element being the filter for catalog and the second
     * being the filter for schema.
     * @param metadataHelper The metadata helper for the current data source.
     */
    public DSIExtCatalogSchemasOnlyMetadataSource(ILogger logger, List<IFilter> filters, IMetadataHelper metadataHelper)
    {
        LogUtilities.logFunctionEntrance(logger);

        m_logger = logger;
        m_metadataHelper = metadataHelper;

        // The list must hold at least two filters, catalog first and schema second; a shorter list
        // throws IndexOutOfBoundsException.
        m_catalogFilter = filters.get(0);
        m_schemaFilter = filters.get(1);

        // Only checked when assertions are enabled; a swapped order would otherwise silently
        // filter catalogs by the schema pattern.
        assert m_catalogFilter.getColumnTag() == MetadataSourceColumnTag.CATALOG_NAME;
        assert m_schemaFilter.getColumnTag() == MetadataSourceColumnTag.SCHEMA_NAME;

        findCatalogSchemas(); // Must happen after filters are set.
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

        // Reads the current row without bounds checks; calling this before the first moveToNextRow
        // or after the cursor moved past the end throws IndexOutOfBoundsException.
        Pair<String, String> catalogSchemaPair = m_catalogSchemaPairList.get(m_currRow);

        switch(metadataSourceColumnTag)
        {
            case CATALOG_NAME:
                // Return the catalog name without qualifiers or quoting or escaping.
                return com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities.outputVarCharStringData(catalogSchemaPair.key(), data, offset, maxSize);

            case SCHEMA_NAME:
                { // Return the schema name without qualifiers or quoting or escaping.
                    return com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities.outputVarCharStringData(catalogSchemaPair.value(), data, offset, maxSize);
                }

            default:
                throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(), metadataSourceColumnTag.name());
        }
    }

    /**
     * Return true if there are more rows, in which case moveToNextRow can be called to advance the cursor.
     * @return True if there are more rows and false otherwise.
     * @throws ErrorException on any unexpected internal errors.
     */
    public boolean hasMoreRows() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        // With 3 pairs and m_currRow at 1 this is 1 < 2, true; at 2 it is false. An empty list
        // gives -1 < -1, false, before any move.
        return m_currRow < m_catalogSchemaPairList.size() - 1;
    }

    /**
     * Advances the cursor of the metadata source.
     * @return True if the cursor is on a row of data, false if it has moved past the last row.
     */
    public boolean moveToNextRow()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // The cursor stops at size, so repeated calls past the end never run it further; with 3
        // rows it settles at 3 and keeps returning false.
        if (m_currRow < m_catalogSchemaPairList.size())
            m_currRow++;
        return m_currRow < m_catalogSchemaPairList.size(); // Past the last row m_currRow == m_catalogSchemaPairList.size();
    }

    /**
     * Initialize the catalog and schema list.
     */
    private void findCatalogSchemas()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // Orders pairs by catalog name, then by schema name.
        Comparator<Pair<String,String>> caseInsensitivePairComparator = new Comparator<Pair<String,String>>()
        {
            @Override
            public int compare(Pair<String, String> o1, Pair<String, String> o2)
            {
                // Despite the variable name, ordering and equality follow
                // NullSafeStringComparator, so whether case is ignored depends on that comparator;
                // null names compare without throwing.
                NullSafeStringComparator nullSafeComparator = new NullSafeStringComparator();
                int ret = nullSafeComparator.compare(o1.key(), o2.key());
                return ret == 0 ? nullSafeComparator.compare(o1.value(), o2.value()) : ret;
            }
        };

        Identifier currentIdentifier = new Identifier();
        // The TreeSet both sorts and removes duplicates: many tables in the same catalog and
        // schema produce one pair, and pairs the comparator reports equal collapse into the first
        // one seen.
        Set<Pair<String,String>> catalogSchemaSet = new TreeSet<Pair<String,String>>(caseInsensitivePairComparator);
        while (m_metadataHelper.getNextTable(currentIdentifier))
        {
            // A table is kept only when both its catalog and its schema pass; the pair is built
            // from the same identifier after the filter checks.
            if (filter(m_catalogFilter, currentIdentifier.getCatalog()) && filter(m_schemaFilter, currentIdentifier.getSchema()))
                catalogSchemaSet.add(new Pair<>(currentIdentifier.getCatalog(), currentIdentifier.getSchema()));
        }

        // The list is built once here and never modified, so row indexes stay stable for the life
        // of the source, including after closeCursor.
        m_catalogSchemaPairList = Collections.unmodifiableList(new ArrayList<Pair<String, String>>(catalogSchemaSet));
    }

    // Filter true if no filter or the value is accepted.
    private boolean filter(IFilter filter, String in_value)
    {
        // A null filter accepts every value, including null names.
        if (null == filter) return true;
        DataWrapper data = new DataWrapper();
        // The value is wrapped as char data because the filters are built against the varchar or
        // char form returned by getMetadata.
        data.setChar(in_value);
        return filter.filter(data);
    }
}
