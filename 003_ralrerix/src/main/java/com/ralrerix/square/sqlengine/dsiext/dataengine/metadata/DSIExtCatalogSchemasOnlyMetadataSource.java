/*
 * Lists the distinct catalog and schema pairs of the tables the metadata helper reports, as a
 * forward-only row cursor. The constructor picks out a catalog filter and a schema filter, then
 * reads every table at once. It keeps the pairs that pass both filters in a sorted set and freezes
 * them into a list. moveToNextRow advances an index into that list and getMetadata reads the pair
 * at that index, so a caller must move to a row before reading. Closing only logs, since the list
 * already holds the whole result.
 */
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
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DSIExtCatalogSchemasOnlyMetadataSource implements IMetadataSource {
    private ILogger m_logger;

    private IMetadataHelper m_metadataHelper;

    /**
     * Sorted, duplicate-free pairs of catalog (key) and schema (value), built once by
     * findCatalogSchemas and not changed afterwards.
     */
    private List<Pair<String, String>> m_catalogSchemaPairList;

    /**
     * Index of the current row: -1 means before the first row, and the index stops at the list
     * size once the rows run out.
     */
    private int m_currRow = -1;

    /**
     * Either filter stays null when no filter for its column is given, and a null filter lets
     * every value through.
     */
    private IFilter m_catalogFilter;
    private IFilter m_schemaFilter;

    @Deprecated
    public DSIExtCatalogSchemasOnlyMetadataSource(ILogger logger,
            Map<MetadataSourceColumnTag, String> metadataCriteria,
            IMetadataHelper metadataHelper) {
        // Turns each criteria entry into a string filter and delegates to the filter-list
        // constructor.
        this(logger, metadataHelper, createFilters(metadataCriteria));
    }

    public DSIExtCatalogSchemasOnlyMetadataSource(ILogger logger,
            IMetadataHelper metadataHelper, List<IFilter> filters) {
        LogUtilities.logFunctionEntrance(logger);

        m_logger = logger;
        m_metadataHelper = metadataHelper;

        // Filters for any other column are ignored, and when two filters share a column the later
        // one wins.
        for (IFilter filter : filters) {
            if (MetadataSourceColumnTag.CATALOG_NAME == filter.getColumnTag()) {
                m_catalogFilter = filter;
            } else if (MetadataSourceColumnTag.SCHEMA_NAME == filter.getColumnTag()) {
                m_schemaFilter = filter;
            }
        }

        // Runs the full table scan inside the constructor, so the helper must be ready to
        // enumerate tables at this point.
        findCatalogSchemas();
    }

    @Override
    public void close() {
        LogUtilities.logFunctionEntrance(m_logger);
    }

    @Override
    public void closeCursor() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);
    }

    @Override
    public boolean getMetadata(MetadataSourceColumnTag columnTag, long offset, long bufferLength,
            DataWrapper outWrapper) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, columnTag, offset, bufferLength);

        // Reads the row chosen by the last moveToNextRow; the pair's key is the catalog and its
        // value the schema.
        Pair<String, String> catalogSchemaPair = m_catalogSchemaPairList.get(m_currRow);

        switch (columnTag) {
            case CATALOG_NAME:
                return DSITypeUtilities.outputVarCharStringData(catalogSchemaPair.key(), outWrapper,
                        offset, bufferLength);

            case SCHEMA_NAME:
                return DSITypeUtilities.outputVarCharStringData(catalogSchemaPair.value(),
                        outWrapper, offset, bufferLength);

            // Only catalog and schema columns exist in this source; any other tag raises an error.
            default:
                throw DSIDriver.s_DSIMessages.createGeneralException(
                        DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(), columnTag.name());
        }
    }

    @Override
    public boolean hasMoreRows() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);
        // True while a row lies after the current one. For example, with 3 pairs rows 0 and 1
        // report more and row 2 does not, and with no pairs even the start index -1 gives false.
        return m_currRow < m_catalogSchemaPairList.size() - 1;
    }

    @Override
    public boolean moveToNextRow() {
        LogUtilities.logFunctionEntrance(m_logger);
        // The index grows at most to the list size, so calls after the end keep returning false;
        // with 2 pairs the calls return true, true, false, false.
        if (m_currRow < m_catalogSchemaPairList.size()) {
            m_currRow++;
        }
        return m_currRow < m_catalogSchemaPairList.size();
    }

    private void findCatalogSchemas() {
        LogUtilities.logFunctionEntrance(m_logger);

        // Orders pairs by catalog, then by schema, using null-safe comparison so null names sort
        // without throwing.
        Comparator<Pair<String, String>> comparator =
                new Comparator<Pair<String, String>>() {
                    @Override
                    public int compare(Pair<String, String> o1, Pair<String, String> o2) {
                        int comparisonResult =
                                NullSafeStringComparator.INSTANCE.compare(o1.key(), o2.key());
                        if (0 == comparisonResult) {
                            comparisonResult =
                                    NullSafeStringComparator.INSTANCE.compare(o1.value(),
                                            o2.value());
                        }
                        return comparisonResult;
                    }
                };

        // One Identifier is reused for every table; its catalog and schema go into a new pair
        // before the next fetch overwrites them.
        Identifier table = new Identifier();
        // The TreeSet both sorts the pairs and drops duplicates: tables (c1,s1,t1), (c1,s1,t2) and
        // (c1,s2,t3) yield just (c1,s1) and (c1,s2).
        Set<Pair<String, String>> catalogSchemaPairSet = new TreeSet<Pair<String, String>>(
                comparator);

        while (m_metadataHelper.getNextTable(table)) {
            if (filter(m_catalogFilter, table.getCatalog())
                    && filter(m_schemaFilter, table.getSchema())) {
                catalogSchemaPairSet.add(new Pair<String, String>(table.getCatalog(), table
                        .getSchema()));
            }
        }

        m_catalogSchemaPairList =
                Collections
                        .unmodifiableList(new ArrayList<Pair<String, String>>(catalogSchemaPairSet));
    }

    /**
     * Wraps the value as character data so the filter can test it; a missing filter accepts
     * everything.
     */
    private boolean filter(IFilter filter, String value) {
        if (null == filter) {
            return true;
        }

        DataWrapper myWrapper = new DataWrapper();
        myWrapper.setChar(value);

        return filter.filter(myWrapper);
    }

    private static List<IFilter> createFilters(Map<MetadataSourceColumnTag, String> criteria) {
        List<IFilter> filters = new ArrayList<IFilter>(criteria.size());

        for (MetadataSourceColumnTag tag : criteria.keySet()) {
            filters.add(new StringFilter(tag, criteria.get(tag), true));
        }

        return filters;
    }
}
