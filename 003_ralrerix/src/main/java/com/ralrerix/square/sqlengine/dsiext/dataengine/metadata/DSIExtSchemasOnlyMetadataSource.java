package com.ralrerix.square.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.square.dsi.core.impl.DSIDriver;
import com.ralrerix.square.dsi.dataengine.filters.IFilter;
import com.ralrerix.square.dsi.dataengine.filters.StringFilter;
import com.ralrerix.square.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.square.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.square.dsi.utilities.DSIMessageKey;
import com.ralrerix.square.dsi.utilities.NullSafeStringComparator;
import com.ralrerix.square.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.square.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Collects every distinct schema name once, at construction, sorted by NullSafeStringComparator.
 * The cursor then walks that fixed list.
 */
public class DSIExtSchemasOnlyMetadataSource implements IMetadataSource
{
    /** Logging instance */
    private ILogger m_logger;
    /** Current row of information we're processing */
    private int m_currRow = -1;
    private IFilter m_catalogFilter;
    private List<String> m_schemaNames;
    private IMetadataHelper m_metadataHelper;
    
    /**
     * Cursor will return only schema names.
     * @param logger
     *            For logging
     * @param filters
     *            For filtering data
     * @param metadataHelper
     *            Abstracts the retrieval of identifiers ("schemas" only, even through the identifier type abstraction
     *            thinks they're tables)
     * 
     * @deprecated
     */
    @Deprecated
    public DSIExtSchemasOnlyMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> filters,
            IMetadataHelper metadataHelper)
    {
        this(logger, metadataHelper, createFilter(filters));
    }
    
    /**
     * Cursor will return only schema names.
     * @param logger
     *            For logging
     * @param filters
     *            For filtering data
     * @param metadataHelper
     *            Abstracts the retrieval of identifiers ("schemas" only, even through the identifier type abstraction
     *            thinks they're tables)
     * 
     */
    public DSIExtSchemasOnlyMetadataSource(ILogger logger, IMetadataHelper metadataHelper,
            List<IFilter> filters)
    {
        LogUtilities.logFunctionEntrance(logger);
        this.m_logger = logger;
        this.m_metadataHelper = metadataHelper;

        // Only a CATALOG_NAME filter is kept; with several, the last one wins. Other filter tags
        // are ignored.
        for (IFilter filter : filters)
        {
            if (MetadataSourceColumnTag.CATALOG_NAME == filter.getColumnTag())
            {
                m_catalogFilter = filter;
            }
        }
        // The helper's tables are fully consumed here, so later changes in the helper are not seen
        // by this cursor.
        findCatalogSchemas();
    }
    
    @Override
    public void close()
    {
        LogUtilities.logFunctionEntrance(m_logger);
    }

    @Override
    public void closeCursor() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
    }
    
	@Override
	public boolean getMetadata(MetadataSourceColumnTag columnTag, long offset, long bufferSize,
			DataWrapper resultBuffer) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, columnTag, offset, bufferSize);

        switch (columnTag)
        {
        case SCHEMA_NAME:
            // Valid only after moveToNextRow returned true. At -1 or at size the index is out of
            // range.
            return DSITypeUtilities.outputVarCharStringData(m_schemaNames.get(m_currRow), resultBuffer, offset,
                    bufferSize);
        default:
            throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(),
                    columnTag.name());
        }
    }
    
	@Override
	public boolean hasMoreRows() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);
        // For an empty list this is -1 < -1, so false before any move.
        return m_currRow < (m_schemaNames.size() - 1);
    }
	
	@Override
	public boolean moveToNextRow()
	{
		LogUtilities.logFunctionEntrance(m_logger);
        // keep in sync with getMetadata, above.
        if (m_currRow < m_schemaNames.size())
        {
            m_currRow++;
        }

        return m_currRow < m_schemaNames.size();
    }
	
    /**
	 * Finds all the schemas that should be returned (after applying the
	 * catalog filter) and stores their sorted names in m_schemaNames.
	 */
    private void findCatalogSchemas()
    {
		LogUtilities.logFunctionEntrance(m_logger);

        Identifier tempIdentifier = new Identifier();
        // The set removes duplicates, since many tables share one schema, and keeps names in
        // comparator order.
        Set<String> schemas = new TreeSet<String>(NullSafeStringComparator.INSTANCE);

        while (m_metadataHelper.getNextTable(tempIdentifier))
        {
            // apply catalog filter if we have one
            if (filter(m_catalogFilter, tempIdentifier.getCatalog()))
            {
                schemas.add(tempIdentifier.getSchema());
            }
        }
        
        // The list is fixed once built; the cursor only indexes into it.
        m_schemaNames = Collections.unmodifiableList(new ArrayList<String>(schemas));
    }
    
    /**
     * @return true if pass filter
     * */
    private boolean filter(IFilter filter, String arg)
    {
        // With no catalog filter every table's schema is kept.
        if (null == filter)
        {
            return true;
        }

        // The filter works on a DataWrapper, so the catalog name is wrapped as CHAR first.
        DataWrapper dw = new DataWrapper();
        dw.setChar(arg);
        return filter.filter(dw);
	}
    
    private static List<IFilter> createFilter(Map<MetadataSourceColumnTag, String> filters)
    {
        List<IFilter> filter = new ArrayList<>();
        // Only the CATALOG_NAME entry of the map is turned into a filter; other keys are dropped.
        if (filters.containsKey(MetadataSourceColumnTag.CATALOG_NAME))
        {
            filter.add(new StringFilter(MetadataSourceColumnTag.CATALOG_NAME,
                    filters.get(MetadataSourceColumnTag.CATALOG_NAME), true));
        }
        return filter;
    }
}
