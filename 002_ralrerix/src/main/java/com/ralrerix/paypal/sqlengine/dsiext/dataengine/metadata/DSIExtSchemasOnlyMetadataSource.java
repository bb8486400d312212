package com.ralrerix.paypal.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.paypal.dsi.core.impl.DSIDriver;
import com.ralrerix.paypal.dsi.dataengine.filters.IFilter;
import com.ralrerix.paypal.dsi.dataengine.filters.StringPatternFilter;
import com.ralrerix.paypal.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.paypal.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.paypal.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.paypal.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.paypal.dsi.utilities.DSIMessageKey;
import com.ralrerix.paypal.dsi.utilities.NullSafeStringComparator;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.LogUtilities;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Lists the distinct schema names of tables whose catalog passes the catalog filter. All tables
 * are read once during construction, so the cursor calls never go back to the helper.
 */
public class DSIExtSchemasOnlyMetadataSource implements IMetadataSource
{
    private ILogger m_logger;
    private IMetadataHelper m_metadataHelper;
    private List<String> m_schemaNames;
    /**
     * The cursor starts before the first row, so moveToNextRow must succeed before getMetadata
     * reads a row. After any number of moves it stays between -1 and m_schemaNames.size().
     */
    private int m_currRow = -1;
    private IFilter m_catalogFilter;

    /**
     * This constructor builds a metadata source that fetches schema names from the database scanner.
     * @param logger The logger to use
     * @param filters The filter information needed to construct a filter. If the elements are null, they are ignored.
     * The values in the HashMap are values to use in the catalog. This HashMap must have a catalog name pattern.
     *  The catalog name is ignored.
     * @param metadataHelper a helper object to read next schema
     */
    public DSIExtSchemasOnlyMetadataSource(ILogger logger,
                                            Map<MetadataSourceColumnTag, String> filters,
                                            IMetadataHelper metadataHelper)
    {
        // Defaults to a single backslash as the escape character.
        this(logger, filters, metadataHelper, "\\", false);
    }

    /**
     * This constructor builds a metadata source that fetches schema names from the database scanner.
     * @param filters The filter information needed to construct a filter. If the elements are null, they are ignored.
     * The values in the HashMap are values to use in the catalog. This HashMap must have a catalog name pattern.
     *  The catalog name is ignored.
     * @param metadataHelper a helper object to read next schema
     * @param searchEscape The escape character for the filter.
     * @param caseSensitive not used
     */
    public DSIExtSchemasOnlyMetadataSource(ILogger logger,
                                            Map<MetadataSourceColumnTag, String> filters,
                                            IMetadataHelper metadataHelper,
                                            String searchEscape,
                                            boolean caseSensitive)
    {
        LogUtilities.logFunctionEntrance(logger);
        m_logger = logger;
        m_metadataHelper = metadataHelper;
        m_catalogFilter = new StringPatternFilter(MetadataSourceColumnTag.CATALOG_NAME,
                                                  filters.get(MetadataSourceColumnTag.CATALOG_NAME), searchEscape,
                                                  true);
        
        // Uses up the helper's whole table stream here; this instance never reads the helper
        // again.
        findCatalogSchemas();
    }

    /**
     * This constructor builds a metadata source that fetches schema names from the database scanner.
     * @param filters The filter information needed to construct a filter. If the elements are null, they are ignored
     * There must be a catalog name pattern but the catalog name is ignored.
     * @param metadataHelper a helper object to read next schema
     */
    public DSIExtSchemasOnlyMetadataSource(ILogger logger,
                                            List<IFilter> filters,
                                            IMetadataHelper metadataHelper)
    {
        LogUtilities.logFunctionEntrance(logger);
        m_logger = logger;
        m_metadataHelper = metadataHelper;
        // The first filter has to be a catalog filter.
        m_catalogFilter = filters.get(0);
        // The tag is checked only when assertions are enabled.
        assert m_catalogFilter.getColumnTag() == MetadataSourceColumnTag.CATALOG_NAME;
        
        findCatalogSchemas();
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
    public void closeCursor() throws ErrorException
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
            case SCHEMA_NAME:
            {
                // Reads the row at the cursor. This is valid only after a moveToNextRow that
                // returned true.
                return DSITypeUtilities.outputVarCharStringData(m_schemaNames.get(m_currRow), data, displaySize, offset);
            }
            // This source does not serve catalog names, so the tag is rejected like any unknown
            // one.
            case CATALOG_NAME:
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
        // True while a row lies after the cursor. With 3 names, positions -1, 0 and 1 give true
        // and 2 gives false. An empty list gives false at once.
        return m_currRow < (m_schemaNames.size() - 1);
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public boolean moveToNextRow()
    {
        LogUtilities.logFunctionEntrance(this.m_logger);
        // The cursor stops one past the last row, so repeated calls keep returning false without
        // moving further. With an empty list, -1 becomes 0 and false is returned.
        if (m_currRow < m_schemaNames.size())
            m_currRow++;

        return m_currRow < m_schemaNames.size();
    }
    
    private void findCatalogSchemas()
    {
        LogUtilities.logFunctionEntrance(this.m_logger);
        Identifier tableId = new Identifier();
        // The set drops schema names that repeat across tables and keeps them in comparator order.
        Set<String> schemaSet = new TreeSet<String>(new NullSafeStringComparator());
        while (m_metadataHelper.getNextTable(tableId))
        {
            if(filter(m_catalogFilter, tableId.getCatalog()))
                schemaSet.add(tableId.getSchema());
        }
        
        // Unmodifiable, so the cursor's index range stays fixed after construction.
        m_schemaNames = Collections.unmodifiableList(new ArrayList<String>(schemaSet));
    }
    
    // Returns true if the catalog passes the filter, false if it doesn't.
    private boolean filter(IFilter filter, String catalog)
    {
        boolean retval = true;
        // A null filter lets every catalog through.
        if (null != filter)
        {
            DataWrapper dataWrapper = new DataWrapper();
            dataWrapper.setChar(catalog);
            retval = filter.filter(dataWrapper);
        }
        return retval;
    }


}
