/*
 * Collects primary-key rows for the tables that match the catalog, schema and table filters when
 * it is constructed, then serves them one at a time through the IMetadataSource cursor methods.
 * initializePrimaryKeys walks the helper's visible tables. For each matching table that has a
 * primary key, it appends one PrimaryKeyInfo per key column, with a 1-based sequence.
 * moveToNextRow advances m_currentIndex over this fixed list, and getMetadata reads the named
 * column of the row at that index.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadatasource;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.cloud.core.utils.CLCommonUtils;
import com.ralrerix.marketo.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.marketo.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implementation of IMetadataSource interface to retrieve primary keys metadata
 */
public class CLPrimaryKeysMetadataSource implements IMetadataSource {

    /**
     * Information of primary keys
     */
    private static class PrimaryKeyInfo {
        /**
         * One row per primary-key column; the table parts come from the helper's identifier for
         * the table.
         */
        public String m_tableCatalog, m_tableSchema, m_tableName, m_columnName, m_pkName;
        public short  m_keySequence;
    }

    /**
     * Stays at -1 until the first successful moveToNextRow, and getMetadata needs a valid index.
     */
    private int m_currentIndex = -1;

    /**
     * List of primary keys
     */
    private List<PrimaryKeyInfo> m_primaryKeys = new ArrayList<>();

    /**
     * Logger adaptor
     */
    private final ILogger m_logger;

    /**
     * @param logger    logger
     * @param filters   filters to initial primary keys list
     * @param util      metadata helper
     *
     * @throws ErrorException
     */
    public CLPrimaryKeysMetadataSource(final ILogger logger, final Map<MetadataSourceColumnTag, String> filters, final CLMetadataHelper util) throws ErrorException {
        LogUtilities.logFunctionEntrance(logger, filters, util);

        m_logger = logger;
        // The whole list is built here, before any cursor call.
        initializePrimaryKeys(filters, util);
    }

    /**
     * Initialize the list of primary keys based on filters.
     *
     * @param filters   filters to initial primary keys list
     * @param util      metadata helper
     *
     * @throws ErrorException
     */
    private void initializePrimaryKeys(final Map<MetadataSourceColumnTag, String> filters, final CLMetadataHelper util) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Tags missing from filters yield null from Map.get; this source never reads the
        // foreign-key filter tags.
        final String catalog = filters.get(MetadataSourceColumnTag.PRIMARY_KEY_CATALOG_NAME);
        final String schema = filters.get(MetadataSourceColumnTag.PRIMARY_KEY_SCHEMA_NAME);
        final String table = filters.get(MetadataSourceColumnTag.PRIMARY_KEY_TABLE_NAME);

        final Identifier tableFilter = new Identifier(catalog, schema, table);
        // Buffer refilled by every getNextTable call, so its parts must be copied into each row
        // before the loop moves on.
        final Identifier table2 = new Identifier();
        while (util.getNextTable(table2)) {
            // Only tables matching the given filter parts reach the metadata lookup.
            if (CLCommonUtils.compare(tableFilter, table2, true)) {
                final ICLTableMetadata tableMetadata = util.getCurrentTableMetadata();

                // Restarts at 1 for each table. For a two-column key returned by getColumns as
                // (ID, REGION), ID gets 1 and REGION gets 2.
                short keySeq = 1;
                final CLPrimaryKey pk = tableMetadata.getPrimaryKey();
                // A matching table without a primary key adds no rows.
                if (null != pk) {
                    for (final CLPrimaryKey.PKColumn pkColumn : pk.getColumns()) {
                        final PrimaryKeyInfo info = new PrimaryKeyInfo();
                        info.m_pkName = pk.getPKName();
                        // The strings are read from table2 now, because the next getNextTable call
                        // overwrites table2.
                        info.m_tableCatalog = table2.getCatalog();
                        info.m_tableSchema  = table2.getSchema();
                        info.m_tableName    = table2.getName();
                        info.m_columnName   = pkColumn.getName();
                        info.m_keySequence  = keySeq++;
                        m_primaryKeys.add(info);
                    }
                }
            }
        }

    }

    /*
     * @see com.ralrerix.marketo.dsi.dataengine.interfaces.IMetadataSource#close()
     */
    @Override
    public void close() {
        LogUtilities.logFunctionEntrance(m_logger);

        // closeCursor only logs, and any ErrorException it could throw is dropped because close
        // declares none.
        try {
            closeCursor();
        } catch (final ErrorException e) {}
    }

    /*
     * @see com.ralrerix.marketo.dsi.dataengine.interfaces.IMetadataSource#closeCursor()
     */
    @Override
    public void closeCursor() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);
    }

    /*
     * @see com.ralrerix.marketo.dsi.dataengine.interfaces.IMetadataSource#getMetadata(com.ralrerix.marketo.dsi.dataengine.utilities.MetadataSourceColumnTag, long, long, com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper)
     */
    @Override
    public boolean getMetadata(final MetadataSourceColumnTag tag, final long offset,
            final long length, final DataWrapper wrapper) throws ErrorException {

        LogUtilities.logFunctionEntrance(m_logger, tag, offset, length, wrapper);

        // Every row-reading case needs a current row: while m_currentIndex is still -1, List.get
        // throws IndexOutOfBoundsException. String columns return what outputVarCharStringData
        // reports for the offset and length window; KEY_SEQ is written whole and returns false.
        switch (tag) {
            case PRIMARY_KEY_CATALOG_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_tableCatalog, wrapper, offset, length);
            case PRIMARY_KEY_SCHEMA_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_tableSchema, wrapper, offset, length);
            case PRIMARY_KEY_TABLE_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_tableName, wrapper, offset, length);
            case PRIMARY_KEY_COLUMN_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_columnName, wrapper, offset, length);
            case PRIMARY_KEY_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_pkName, wrapper, offset, length);
            case KEY_SEQ:
                wrapper.setSmallInt(m_primaryKeys.get(m_currentIndex).m_keySequence);
                return false;
            default:
                // Tags outside the primary-key result set, such as the foreign-key columns, raise
                // an error that names the tag.
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.METADATA_COLUMN_NOT_FOUND.name(), new String[]{tag.toString()});
        }
    }

    /*
     * @see com.ralrerix.marketo.dsi.dataengine.interfaces.IMetadataSource#hasMoreRows()
     */
    @Override
    public boolean hasMoreRows() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        // With three rows this is true for indexes -1, 0 and 1, and false once the index reaches
        // 2.
        return m_currentIndex + 1 < m_primaryKeys.size();
    }

    /*
     * @see com.ralrerix.marketo.dsi.dataengine.interfaces.IMetadataSource#moveToNextRow()
     */
    @Override
    public boolean moveToNextRow() {
        LogUtilities.logFunctionEntrance(m_logger);

        // With an empty list, size - 1 is -1, so the very first call returns false and the index
        // never leaves -1.
        if (m_currentIndex >= m_primaryKeys.size() - 1) {
            return false;
        }

        m_currentIndex++;
        return true;
    }
}
