/*
 * Builds, once in its constructor, an in-memory list of foreign-key rows that match the catalog,
 * schema and table restrictions, then serves that list one row at a time as a metadata cursor. The
 * constructor picks one of two scans over the helper's tables: imported keys when only foreign-key
 * restrictions are given, exported keys otherwise. Each scan flattens one primary-key/foreign-key
 * column pair into a ForeignKeyInfo row. Callers must call moveToNextRow before reading with
 * getMetadata, because the cursor starts before the first row. close and closeCursor only log and
 * leave the list as it is.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadatasource;

import com.google.common.base.Strings;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;
import com.ralrerix.concur.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.concur.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Metadatasource for IDriverConnection.getForeignKeys().
 * If the result set is columns that are referenced by foreign keys in other tables(exported keys),
 * CLForeignKeysMetadataSource takes the first argument of getForeignKeys() as the primary key column name,
 * and CLForeignKeysMetadataSource will search the whole index table to find which columns refer to this column.
 * If the result set is columns that are used as foreign keys referencing primary keys of other tables(imported keys),
 * CLForeignKeysMetadataSource will search through the index table to find and store the target tables(tables of referenced primary keys).
 * If the first argument is empty, CLForeignKeysMetadataSource will treat it as imported keys.
 * CLForeignKeysMetadataSource will only return columns that are primary keys of target tables found above.
 */
public class CLForeignKeysMetadataSource implements IMetadataSource {

    private final ILogger m_logger;

    /**
     * One result row: the referenced side and the referencing side, each as separate catalog,
     * schema, table and column strings, plus the key sequence and the two key names.
     */
    private static class ForeignKeyInfo{
        public String m_pkTableCatalog;
        public String m_pkTableSchema;
        public String m_pkTableName;
        public String m_pkColumnName;

        public String m_fkTableCatalog;
        public String m_fkTableSchema;
        public String m_fkTableName;
        public String m_fkColumnName;
        public short m_keySeq;
        public String m_pkName;
        public String m_fkName;

        /**
         * The identifiers are broken into plain strings here, so getMetadata reads fields without
         * touching Identifier again.
         */
        ForeignKeyInfo(final Identifier in_pkTable, final String in_pkColumn, final Identifier in_fkTable, final String in_fkColumn, final short in_keySeq, final String in_pkName, final String in_fkName)
        {
            this.m_pkTableCatalog = in_pkTable.getCatalog();
            this.m_pkTableSchema = in_pkTable.getSchema();
            this.m_pkTableName = in_pkTable.getName();
            this.m_pkColumnName = in_pkColumn;

            this.m_fkTableCatalog = in_fkTable.getCatalog();
            this.m_fkTableSchema = in_fkTable.getSchema();
            this.m_fkTableName = in_fkTable.getName();
            this.m_fkColumnName = in_fkColumn;

            this.m_keySeq = in_keySeq;
            this.m_pkName = in_pkName;
            this.m_fkName = in_fkName;
        }
    }

    /**
     * Cursor position in m_foreignKeys; -1 means before the first row, so m_foreignKeys.get fails
     * in getMetadata until moveToNextRow has returned true once.
     */
    private int m_currentIndex = -1;
    /**
     * Filled only while the constructor runs. Row order follows the order the helper yields
     * tables, then the order of their key columns.
     */
    private List<ForeignKeyInfo> m_foreignKeys = new ArrayList<ForeignKeyInfo>();

    public CLForeignKeysMetadataSource(ILogger in_logger, Map<MetadataSourceColumnTag, String> in_restrictions, CLMetadataHelper in_helper) throws ErrorException {
        LogUtilities.logFunctionEntrance(in_logger, in_restrictions, in_helper);

        m_logger = in_logger;

        // The whole scan runs before the object is returned, so hasMoreRows and moveToNextRow only
        // walk a finished list.
        initializeForeignKeys(in_restrictions, in_helper);
    }

    private void initializeForeignKeys(Map<MetadataSourceColumnTag, String> in_restrictions, CLMetadataHelper in_helper) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, in_restrictions, in_helper);

        String pk_catalogName = in_restrictions.get(MetadataSourceColumnTag.PRIMARY_KEY_CATALOG_NAME);
        String pk_schemaName = in_restrictions.get(MetadataSourceColumnTag.PRIMARY_KEY_SCHEMA_NAME);
        String pk_tableName = in_restrictions.get(MetadataSourceColumnTag.PRIMARY_KEY_TABLE_NAME);
        String fk_catalogName = in_restrictions.get(MetadataSourceColumnTag.FOREIGN_KEY_CATALOG_NAME);
        String fk_schemaName = in_restrictions.get(MetadataSourceColumnTag.FOREIGN_KEY_SCHEMA_NAME);
        String fk_tableName = in_restrictions.get(MetadataSourceColumnTag.FOREIGN_KEY_TABLE_NAME);

        Identifier pkId = new Identifier(pk_catalogName, pk_schemaName, pk_tableName);
        Identifier fkId = new Identifier(fk_catalogName, fk_schemaName, fk_tableName);

        // The imported-key branch is taken only when all three PK restrictions are null and at
        // least one FK restriction is set. For example, no PK parts with FK table "Orders" goes to
        // imported keys; all six null, or any PK part set, goes to the exported-key scan.
        boolean ifPkIsNull = (null == pk_catalogName) && (null == pk_schemaName) && (null == pk_tableName);
        boolean ifFkIsNull = (null == fk_catalogName) && (null == fk_schemaName) && (null == fk_tableName);

        // If the first argument is empty, it should be treated as imported keys.
        if (ifPkIsNull && !ifFkIsNull)
        {
            initializeImportedKey(fkId, in_helper);
        }
        else
        {
            // exported key
            initializeExportedKey(pkId, fkId, in_helper);
        }
    }

    /**
     * Keeps the tables matching pkId and, for each of their primary-key columns, adds one row per
     * related foreign-key column whose table, after defaulting, matches fkId.
     */
    private void initializeExportedKey(Identifier pkId, Identifier fkId, CLMetadataHelper in_helper) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, pkId, fkId, in_helper);

        Identifier id = new Identifier();
        // Each pass reads the metadata of the table that getNextTable has just placed in id, so
        // the two helper calls must stay in this order.
        while (in_helper.getNextTable(id))
        {
            // first find table that matches pkId;
            if (!CLCommonUtils.compare(pkId, id, true))
            {
                continue;
            }

            ICLTableMetadata table = in_helper.getCurrentTableMetadata();
            CLPrimaryKey pk = table.getPrimaryKey();
            // A matching table without a primary key adds no rows.
            if (null != pk)
            {
                short key_sequence = 0;
                for (CLPrimaryKey.PKColumn pkColumn : pk.getColumns())
                {
                    // The key sequence is the position of this column within the primary key,
                    // shared by every FK column related to it.
                    key_sequence++;
                    // One primary-key column can be referenced by several FK columns, and each
                    // entry gives its own row with the same sequence. For example, PK (id, ver)
                    // referenced from two tables gives the id rows sequence 1 and the ver rows
                    // sequence 2.
                    for (Map.Entry<CLIdentifier, String> fkColumn : pkColumn.getRelatedFKColumns().entries())
                    {
                        // An FK table with no catalog or schema is taken to be in the PK table's
                        // catalog or schema. The filled-in values are both the ones compared with
                        // fkId and the ones reported.
                        String catalog = Strings.isNullOrEmpty(fkColumn.getKey().getCatalog()) ? table.getId().getCatalog() : fkColumn.getKey().getCatalog();
                        String schema = Strings.isNullOrEmpty(fkColumn.getKey().getSchema()) ? table.getId().getSchema() : fkColumn.getKey().getSchema();
                        if (!CLCommonUtils.compare(fkId, catalog, schema, (fkColumn.getKey()).getName(), true))
                        {
                            continue;
                        }

                        Identifier fkTable = new Identifier(catalog, schema, (fkColumn.getKey()).getName());
                        // The FK name is null in both scans, so FOREIGN_KEY_NAME outputs null for
                        // every row.
                        ForeignKeyInfo foreignKeyInfo = new ForeignKeyInfo(table.getId(), pkColumn.getName(), fkTable, fkColumn.getValue(), key_sequence, pk.getPKName(), null);
                        m_foreignKeys.add(foreignKeyInfo);
                    }
                }
            }
        }
    }

    /**
     * Keeps the tables matching fkId and, for each of their foreign keys, adds rows only for
     * mapped columns that belong to the referenced table's primary key.
     */
    private void initializeImportedKey(Identifier fkId, CLMetadataHelper in_helper) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, fkId, in_helper);

        Identifier id = new Identifier();
        while (in_helper.getNextTable(id))
        {
            // first find table that matches fkId;
            if (!CLCommonUtils.compare(fkId, id, true))
            {
                continue;
            }

            ICLTableMetadata fkTableMetadata = in_helper.getCurrentTableMetadata();
            List<CLForeignKey> foreignKeys = fkTableMetadata.getForeignKeys();
            for (CLForeignKey foreignKey: foreignKeys)
            {
                // The sequence restarts at 1 for each foreign key and advances only when a row is
                // added, so skipped columns leave no gap. For example, mapping x→id, y→note,
                // z→ver, where note is not a PK column, gives x=1 and z=2 in map iteration order.
                short key_sequence = 1;
                // get PK table
                Identifier pkTable = new Identifier(foreignKey.getReferencedTable());
                // The referenced table's missing catalog or schema is filled from the FK table
                // before the lookup, so findTable gets a fully qualified identifier.
                if(Strings.isNullOrEmpty(pkTable.getCatalog()))
                {
                    pkTable.setCatalog(fkTableMetadata.getId().getCatalog());
                }
                if(Strings.isNullOrEmpty(pkTable.getSchema()))
                {
                    pkTable.setSchema(fkTableMetadata.getId().getSchema());
                }
                ICLTableMetadata pkMetadata = in_helper.getConnectionContext().findTable(pkTable);
                if (null == pkMetadata.getPrimaryKey())
                {
                    continue;
                }
                for (Map.Entry<String,String> foreignKeyMap : foreignKey.getColumns().entrySet())
                {
                    String fkColumn = foreignKeyMap.getKey();
                    String pkColumn = foreignKeyMap.getValue();
                    // Keys whose referenced table has no primary key are skipped above; findTable
                    // throws for a table it cannot resolve.
                    CLPrimaryKey primaryKey = pkMetadata.getPrimaryKey();
                    if (primaryKey.isPrimaryKeyColumn(pkColumn))
                    {
                        ForeignKeyInfo foreignKeyInfo = new ForeignKeyInfo(pkTable, pkColumn, fkTableMetadata.getId(), fkColumn, key_sequence++, primaryKey.getPKName(), null);
                        m_foreignKeys.add(foreignKeyInfo);
                    }
                }
            }
        }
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
    public boolean getMetadata(MetadataSourceColumnTag metadataSourceColumnTag, long offset, long maxSize, DataWrapper data) throws ErrorException
    {
        // Each listed tag reads the matching field of the current row; any other tag raises
        // METADATA_COLUMN_NOT_FOUND.
        LogUtilities.logFunctionEntrance(m_logger, metadataSourceColumnTag, offset, maxSize, data);

        switch (metadataSourceColumnTag) {
            case PRIMARY_KEY_CATALOG_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkTableCatalog, data, offset, maxSize);
            case PRIMARY_KEY_SCHEMA_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkTableSchema, data, offset, maxSize);
            case PRIMARY_KEY_TABLE_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkTableName, data, offset, maxSize);
            case PRIMARY_KEY_COLUMN_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkColumnName, data, offset, maxSize);
            case PRIMARY_KEY_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkName, data, offset, maxSize);
            case FOREIGN_KEY_CATALOG_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkTableCatalog, data, offset, maxSize);
            case FOREIGN_KEY_SCHEMA_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkTableSchema, data, offset, maxSize);
            case FOREIGN_KEY_TABLE_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkTableName, data, offset, maxSize);
            case FOREIGN_KEY_COLUMN_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkColumnName, data, offset, maxSize);
            case FOREIGN_KEY_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkName, data, offset, maxSize);
            // The values 3 and 7 are the JDBC DatabaseMetaData codes importedKeyNoAction and
            // importedKeyNotDeferrable, and they are the same for every row.
            case FOREIGN_KEY_UPDATE_RULE:
                data.setSmallInt(3); // no action
                return false;
            case FOREIGN_KEY_DELETE_RULE:
                data.setSmallInt(3); // no action
                return false;
            case DEFERRABILITY:
                data.setSmallInt(7); // not deferrable
                return false;
            case KEY_SEQ:
                data.setSmallInt(m_foreignKeys.get(m_currentIndex).m_keySeq);
                return false;
            default:
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.METADATA_COLUMN_NOT_FOUND.name(), new String[]{metadataSourceColumnTag.toString()});
        }
    }

    @Override
    public boolean hasMoreRows() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // True while at least one row lies after the current one; with an empty list and index -1,
        // -1 + 1 < 0 is false.
        return m_currentIndex + 1 < m_foreignKeys.size();
    }

    @Override
    public boolean moveToNextRow()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Advances only when a next row exists. For example, with two rows the index goes -1 to 0
        // to 1, and a third call returns false and leaves it at 1; with no rows, -1 >= -1 returns
        // false at once.
        if (m_currentIndex >= m_foreignKeys.size() - 1)
        {
            return false;
        }
        else
        {
            m_currentIndex++;
            return true;
        }
    }

}
