/*
 * Lists the distinct catalog names of the tables the metadata helper reports, as a forward-only,
 * single-column row cursor. The constructor reads every table at once into a sorted, null-safe
 * set, so repeated names collapse, and stores the result as a fixed list. moveToNextRow then walks
 * an index through the list and getMetadata returns the name at that index. No filters are
 * applied.
 */
package com.ralrerix.square.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.square.dsi.core.impl.DSIDriver;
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
import java.util.Set;
import java.util.TreeSet;

public class DSIExtCatalogsOnlyMetadataSource implements IMetadataSource {
    private ILogger m_logger;

    private IMetadataHelper m_metadataHelper;

    private List<String> m_catalogNames;

    /**
     * -1 means before the first row; moveToNextRow stops the index at the list size, so with 2
     * names it returns true, true, then false on every further call.
     */
    private int m_currRow = -1;

    public DSIExtCatalogsOnlyMetadataSource(ILogger logger, IMetadataHelper metadataHelper) {
        LogUtilities.logFunctionEntrance(logger);

        m_logger = logger;
        m_metadataHelper = metadataHelper;

        findCatalogs();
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

        switch (columnTag) {
            case CATALOG_NAME:
                // Needs a prior successful moveToNextRow, and any tag but the catalog name raises
                // an error.
                return DSITypeUtilities.outputVarCharStringData(m_catalogNames.get(m_currRow),
                        outWrapper, offset, bufferLength);
            default:
                throw DSIDriver.s_DSIMessages.createGeneralException(
                        DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(), columnTag.name());
        }
    }

    @Override
    public boolean hasMoreRows() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);
        // With no catalogs, size minus one is -1, so the start index -1 already reports no more
        // rows.
        return m_currRow < m_catalogNames.size() - 1;
    }

    @Override
    public boolean moveToNextRow() {
        LogUtilities.logFunctionEntrance(m_logger);
        if (m_currRow < m_catalogNames.size()) {
            m_currRow++;
        }
        return m_currRow < m_catalogNames.size();
    }

    private void findCatalogs() {
        LogUtilities.logFunctionEntrance(m_logger);

        Identifier table = new Identifier();
        // The null-safe comparator lets a table with a null catalog add one null entry without
        // throwing, and tables sharing a catalog add it once.
        Set<String> catalogNameSet = new TreeSet<String>(NullSafeStringComparator.INSTANCE);

        while (m_metadataHelper.getNextTable(table)) {
            catalogNameSet.add(table.getCatalog());
        }

        m_catalogNames = Collections.unmodifiableList(new ArrayList<String>(catalogNameSet));
    }
}
