/*
 * Builds a list of foreign-key rows when it is constructed, then serves them one row at a time
 * through the IMetadataSource cursor methods. The constructor reads the catalog, schema and table
 * filters and chooses one of two walks over the tables that CLMetadataHelper.getNextTable yields.
 * The exported walk starts from matching primary-key tables and follows each key column's related
 * foreign-key columns. The imported walk starts from matching foreign-key tables and looks up each
 * referenced table. Both walks append ForeignKeyInfo rows to m_foreignKeys; moveToNextRow advances
 * m_currentIndex over that list, and getMetadata reads columns from the row at that index.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadatasource;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.cloud.core.utils.CLCommonUtils;
import com.ralrerix.marketo.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.marketo.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.marketo.shaded.google.common.base.Strings;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implementation of IMetadataSource interface to retrieve foreign keys metadata
 */
public class CLForeignKeysMetadataSource implements IMetadataSource {
    /**
     * Information of foreign keys
     */
    private static class ForeignKeyInfo {
        /**
         * Each instance is one output row: one primary-key column paired with one foreign-key
         * column that refers to it.
         */
        public String m_pkTableCatalog;
        public String m_pkTableSchema;
        public String m_pkTableName;
        public String m_pkColumnName;
        public String m_fkTableCatalog;
        public String m_fkTableSchema;
        public String m_fkTableName;
        public String m_fkColumnName;
        /**
         * The 1-based position of the column within the key, set as traced in the two initialize
         * methods.
         */
        public short  m_keySeq;
        public String m_pkName;
        public String m_fkName;

        /**
         * The catalog, schema and name are read out of both Identifiers at this point, so the row
         * keeps those strings even if an Identifier is later reassigned.
         */
        ForeignKeyInfo(final Identifier pk, final String pkColumn, final Identifier fk, final String fkColumn,
                       final short keySeq, final String pkName, final String fkName) {

            m_pkTableCatalog = pk.getCatalog();
            m_pkTableSchema  = pk.getSchema();
            m_pkTableName    = pk.getName();
            m_pkColumnName   = pkColumn;

            m_fkTableCatalog = fk.getCatalog();
            m_fkTableSchema  = fk.getSchema();
            m_fkTableName    = fk.getName();
            m_fkColumnName   = fkColumn;

            m_keySeq         = keySeq;
            m_pkName         = pkName;
            m_fkName         = fkName;
        }

    }

    /**
     * Index of the current row in m_foreignKeys; -1 means no row has been reached yet, so
     * moveToNextRow must return true before getMetadata can read a row.
     */
    private int m_currentIndex = -1;

    /**
     * List of foreign keys
     */
    private List<ForeignKeyInfo> m_foreignKeys = new ArrayList<>();

    /**
     * Logger adaptor
     */
    private final ILogger m_logger;

    /**
     * @param logger    logger
     * @param filters   filters to initial foreign keys list
     * @param util      metadata helper
     */
    public CLForeignKeysMetadataSource(final ILogger logger, final Map<MetadataSourceColumnTag, String> filters, final CLMetadataHelper util) throws ErrorException {
        LogUtilities.logFunctionEntrance(logger, filters, util);

        m_logger = logger;
        // The list is filled completely here and nothing adds to it afterwards, so hasMoreRows and
        // moveToNextRow work against a fixed size.
        initializeForeignKeys(filters, util);
    }

    /**
     * Initialize the list of foreign keys based on filters.
     *
     * @param filters   filters to initial foreign keys list
     * @param util      metadata helper
     */
    private void initializeForeignKeys(final Map<MetadataSourceColumnTag, String> filters, final CLMetadataHelper util) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, filters, util);

        // Map.get yields null for any tag the caller did not supply, and those nulls drive the
        // choice of walk below.
        final String pkCatalog = filters.get(MetadataSourceColumnTag.PRIMARY_KEY_CATALOG_NAME);
        final String pkSchema = filters.get(MetadataSourceColumnTag.PRIMARY_KEY_SCHEMA_NAME);
        final String pkTable = filters.get(MetadataSourceColumnTag.PRIMARY_KEY_TABLE_NAME);

        final String fkCatalog = filters.get(MetadataSourceColumnTag.FOREIGN_KEY_CATALOG_NAME);
        final String fkSchema = filters.get(MetadataSourceColumnTag.FOREIGN_KEY_SCHEMA_NAME);
        final String fkTable = filters.get(MetadataSourceColumnTag.FOREIGN_KEY_TABLE_NAME);

        final Identifier pk = new Identifier(pkCatalog, pkSchema, pkTable);
        final Identifier fk = new Identifier(fkCatalog, fkSchema, fkTable);

        // The imported walk is chosen only when no primary-key filter is given and at least one
        // foreign-key filter is. For example, pkTable null and fkTable "ORDERS" lists the keys
        // that ORDERS imports. Any non-null primary-key part, or no filter at all, takes the
        // exported walk, which still applies the foreign-key filter to each candidate.
        if (null == pkCatalog && null == pkSchema && null == pkTable && (null != fkCatalog || null != fkSchema || null != fkTable)) {
            initializeImportedKey(fk, util);
        } else {
            initializeExportedKey(pk, fk, util);
        }
    }

    /**
     * Initialize the list of foreign keys based on primary key.
     *
     * @param pk    primary key table name
     * @param fk    foreign key table name
     * @param util  metadata helper
     */
    private void initializeExportedKey(final Identifier pk, final Identifier fk, final CLMetadataHelper util) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, pk, fk, util);

        // Reused buffer: each getNextTable call overwrites it with the next non-hidden table, and
        // getCurrentTableMetadata then returns the metadata of that same table.
        final Identifier table = new Identifier();
        while (util.getNextTable(table)) {
            if (CLCommonUtils.compare(pk, table, true)) {
                final ICLTableMetadata tableMetadata = util.getCurrentTableMetadata();
                final CLPrimaryKey pkMetadata = tableMetadata.getPrimaryKey();

                // Matching tables without a primary key contribute no rows in this walk.
                if (null != pkMetadata) {
                    short keySeq = 0;
                    for (final CLPrimaryKey.PKColumn pkColumn : pkMetadata.getColumns()) {
                        // The sequence is the position of this column within the primary key and
                        // is shared by every related foreign-key column of that one column.
                        keySeq ++;
                        for (final Map.Entry<CLIdentifier, String> fkTable : pkColumn.getRelatedFKColumns().entries()) {
                            // When a related foreign-key table has an empty or null catalog or
                            // schema, it takes the primary-key table's catalog or schema, so the
                            // filter below and the emitted row both see a full three-part name.
                            final String fkCatalogName = Strings.isNullOrEmpty(fkTable.getKey().getCatalog()) ? tableMetadata.getId().getCatalog() : fkTable.getKey().getCatalog();
                            final String fkSchemaName = Strings.isNullOrEmpty(fkTable.getKey().getSchema()) ? tableMetadata.getId().getSchema() : fkTable.getKey().getSchema();

                            if (CLCommonUtils.compare(fk, fkCatalogName, fkSchemaName, fkTable.getKey().getName(), true)) {
                                final Identifier fkId = new Identifier(fkCatalogName, fkSchemaName, fkTable.getKey().getName());

                                // The foreign-key name is null in this walk, and the key sequence
                                // is the primary-key position. For a key (ID, REGION), every
                                // foreign-key column tied to REGION gets 2, even when no column
                                // tied to ID passed the filter.
                                m_foreignKeys.add(new ForeignKeyInfo(
                                        tableMetadata.getId(), pkColumn.getName(),
                                        fkId, fkTable.getValue(),
                                        keySeq,
                                        pkMetadata.getPKName(), null
                                ));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Initialize the list of foreign keys based on foreign key.
     *
     * @param fk    foreign key table name
     * @param util  metadata helper
     */
    private void initializeImportedKey(final Identifier fk, final CLMetadataHelper util) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, fk, util);

        final Identifier table = new Identifier();
        while (util.getNextTable(table)) {
            if (CLCommonUtils.compare(fk, table, true)) {
                final ICLTableMetadata tableMetadata = util.getCurrentTableMetadata();

                for (final CLForeignKey fkMetadata : tableMetadata.getForeignKeys()) {
                    // The sequence restarts at 1 for each foreign-key constraint and advances only
                    // when a row is added. So if, of the pairs A→X and B→Y, only Y is a
                    // primary-key column, B gets 1.
                    short keySeq = 1;
                    final Identifier referencedTable = new Identifier(fkMetadata.getReferencedTable());
                    // An empty catalog or schema in the referenced table name falls back to the
                    // foreign-key table's catalog or schema before the lookup.
                    if (Strings.isNullOrEmpty(referencedTable.getCatalog())) {
                        referencedTable.setCatalog(tableMetadata.getId().getCatalog());
                    }
                    if (Strings.isNullOrEmpty(referencedTable.getSchema())) {
                        referencedTable.setSchema(tableMetadata.getId().getSchema());
                    }
                    // The lookup goes through the connection context, not the helper, because the
                    // helper's current table is the foreign-key table rather than the referenced
                    // one.
                    final ICLTableMetadata referencedTableMetadata = util.getConnectionContext().findTable(referencedTable);
                    if (null == referencedTableMetadata || null == referencedTableMetadata.getPrimaryKey()) {
                        continue;
                    }

                    for (final Map.Entry<String, String> column : fkMetadata.getColumns().entrySet()) {
                        final String fkColumnName = column.getKey();
                        final String pkColumnName = column.getValue();

                        // The referenced table and its primary key were checked above, so a
                        // foreign key that points at a table without a primary key or at an
                        // unknown table is skipped.
                        final CLPrimaryKey pk = referencedTableMetadata.getPrimaryKey();
                        // Only pairs whose referenced column belongs to the referenced table's
                        // primary key become rows; keySeq ++ passes the value before incrementing
                        // it.
                        if (pk.isPrimaryKeyColumn(pkColumnName)) {
                            m_foreignKeys.add(new ForeignKeyInfo(
                                    referencedTable, pkColumnName,
                                    tableMetadata.getId(), fkColumnName,
                                    keySeq ++,
                                    pk.getPKName(), null
                            ));
                        }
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
        // Nothing to release here; the rows live only in m_foreignKeys.
        LogUtilities.logFunctionEntrance(m_logger);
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
        // throws IndexOutOfBoundsException. String columns return whatever outputVarCharStringData
        // reports for the requested offset and length window; small-int columns are written whole
        // and return false.
        switch (tag) {
            case PRIMARY_KEY_CATALOG_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkTableCatalog, wrapper, offset, length);
            case PRIMARY_KEY_SCHEMA_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkTableSchema, wrapper, offset, length);
            case PRIMARY_KEY_TABLE_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkTableName, wrapper, offset, length);
            case PRIMARY_KEY_COLUMN_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkColumnName, wrapper, offset, length);
            case PRIMARY_KEY_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkName, wrapper, offset, length);
            case FOREIGN_KEY_CATALOG_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkTableCatalog, wrapper, offset, length);
            case FOREIGN_KEY_SCHEMA_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkTableSchema, wrapper, offset, length);
            case FOREIGN_KEY_TABLE_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkTableName, wrapper, offset, length);
            case FOREIGN_KEY_COLUMN_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkColumnName, wrapper, offset, length);
            case FOREIGN_KEY_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkName, wrapper, offset, length);
            case FOREIGN_KEY_UPDATE_RULE:
                // no action
                wrapper.setSmallInt(3);
                return false;
            case FOREIGN_KEY_DELETE_RULE:
                // no action
                wrapper.setSmallInt(3);
                return false;
            case DEFERRABILITY:
                // not deferrable
                wrapper.setSmallInt(7);
                return false;
            case KEY_SEQ:
                wrapper.setSmallInt(m_foreignKeys.get(m_currentIndex).m_keySeq);
                return false;
            default:
                // Any tag outside the foreign-key result set raises an error that names the tag,
                // instead of being ignored.
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.METADATA_COLUMN_NOT_FOUND.name(), new String[]{tag.toString()});
        }
    }

    /*
     * @see com.ralrerix.marketo.dsi.dataengine.interfaces.IMetadataSource#hasMoreRows()
     */
    @Override
    public boolean hasMoreRows() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        // True while an index beyond the current one exists; with two rows this stays true from -1
        // until the index reaches 1.
        return m_currentIndex + 1 < m_foreignKeys.size();
    }

    /*
     * @see com.ralrerix.marketo.dsi.dataengine.interfaces.IMetadataSource#moveToNextRow()
     */
    @Override
    public boolean moveToNextRow() {
        LogUtilities.logFunctionEntrance(m_logger);

        // Uses the same bound as hasMoreRows. With an empty list, size - 1 is -1, so the first
        // call already returns false and the index stays at -1. With two rows the index goes -1,
        // 0, 1 and then stays at 1.
        if (m_currentIndex >= m_foreignKeys.size() - 1) {
            return false;
        }

        m_currentIndex++;
        return true;
    }

}
