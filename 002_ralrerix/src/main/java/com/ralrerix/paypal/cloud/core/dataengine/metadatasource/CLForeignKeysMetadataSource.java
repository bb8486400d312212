/*
 * Builds all rows for a foreign-keys metadata request in the constructor and then serves them one
 * row at a time. Construction scans each table the helper yields and skips those that do not match
 * the requested primary-key table. For each primary-key column of a matching table, it records one
 * row per linked foreign-key column whose table matches the requested foreign-key table. Callers
 * advance the cursor with moveToNextRow and read the current row's fields through getMetadata,
 * while hasMoreRows only peeks ahead. The update rule, delete rule and deferrability are fixed
 * codes, and the foreign-key name is always null.
 */
package com.ralrerix.paypal.cloud.core.dataengine.metadatasource;

import com.ralrerix.paypal.cloud.core.CLDriver;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.paypal.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.paypal.cloud.core.utils.CLCommonUtils;
import com.ralrerix.paypal.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.paypal.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.paypal.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.paypal.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.paypal.shaded.google.common.base.Strings;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.LogUtilities;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CLForeignKeysMetadataSource implements IMetadataSource {

    private final ILogger m_logger;
    /**
     * Rows are kept in the order found: by table, then by primary-key column, then by linked
     * foreign-key entry.
     */
    private List<ForeignKeyInfo> m_foreignKeys;
    /**
     * Cursor into m_foreignKeys. The value -1 means before the first row, so getMetadata must not
     * be called until moveToNextRow has returned true.
     */
    private int m_currentIndex = -1;

    public CLForeignKeysMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> readParams, CLMetadataHelper mdHelper) throws ErrorException {
        LogUtilities.logFunctionEntrance(logger, readParams, mdHelper);
        m_logger = logger;
        m_foreignKeys = new ArrayList<>();
        // Rows are built eagerly, so every later call reads a fixed list.
        initializeForeignKeys(readParams, mdHelper);
    }

    private void initializeForeignKeys(Map<MetadataSourceColumnTag, String> readParams, CLMetadataHelper mdHelper) throws ErrorException {

        LogUtilities.logFunctionEntrance(m_logger, readParams, mdHelper);

        // A tag absent from readParams gives null here; the six values are packed into two
        // Identifier objects used as match patterns below.
        String pkTableCatalog = readParams.get(MetadataSourceColumnTag.PRIMARY_KEY_CATALOG_NAME);
        String pkTableSchema = readParams.get(MetadataSourceColumnTag.PRIMARY_KEY_SCHEMA_NAME);
        String pkTableName = readParams.get(MetadataSourceColumnTag.PRIMARY_KEY_TABLE_NAME);
        String fkTableCatalog = readParams.get(MetadataSourceColumnTag.FOREIGN_KEY_CATALOG_NAME);
        String fkTableSchema = readParams.get(MetadataSourceColumnTag.FOREIGN_KEY_SCHEMA_NAME);
        String fkTableName = readParams.get(MetadataSourceColumnTag.FOREIGN_KEY_TABLE_NAME);

        Identifier pkTableIdentifier = new Identifier(pkTableCatalog, pkTableSchema, pkTableName);
        Identifier fkTableIdentifier = new Identifier(fkTableCatalog, fkTableSchema, fkTableName);
        // Filled in by getNextTable on each pass of the loop, then read for the primary-key side
        // of each row.
        Identifier currTableIdentifier = new Identifier();

        while (mdHelper.getNextTable(currTableIdentifier)) {
            CLPrimaryKey primaryKey;
            // check if current pk table has the pk columns needed
            if (!CLCommonUtils.compare(pkTableIdentifier, currTableIdentifier, true)) {
                continue;
            }
            // A matching table without a primary key contributes no rows.
            primaryKey = mdHelper.getCurrentTableMetadata().getPrimaryKey();
            //if primary key exists in the identified pk table
            if(null != primaryKey) {
                // for each pk column of the pk table, check its links to the fk columns
                short keySeq = 0; //Sequence of the pk column within the key
                // keySeq starts at 0 and is raised before use, so for a key on (id, region), rows
                // for id carry 1 and rows for region carry 2.
                for (CLPrimaryKey.PKColumn pkColumn : primaryKey.getColumns()) {
                    // Key sequence is the 1-based position of the primary-key column in the key,
                    // shared by every foreign-key link to that column.
                    keySeq++;
                    // One primary-key column can be linked from several foreign-key columns, and
                    // each linked entry whose table matches the request becomes its own row.
                    for (Map.Entry<CLIdentifier, String> fkColumn : pkColumn.getRelatedFKColumns().entries()) {
                        // if there is no catalog from backend metadata, will use table identifier's catalog
                        String catalogName = Strings.isNullOrEmpty(fkColumn.getKey().getCatalog()) ? currTableIdentifier.getCatalog() : fkColumn.getKey().getCatalog();
                        // A link with no schema, like one with no catalog, is taken to be in the
                        // primary-key table's schema; these filled-in names are both compared and
                        // reported.
                        String schemaName = Strings.isNullOrEmpty(fkColumn.getKey().getSchema()) ? currTableIdentifier.getSchema() : fkColumn.getKey().getSchema();
                        // Links to any table other than the requested foreign-key table, compared
                        // by catalog, schema and name, add no row.
                        if (!CLCommonUtils.compare(fkTableIdentifier, catalogName, schemaName, fkColumn.getKey().getName(), true)) {
                            continue;
                        }

                        ForeignKeyInfo fk = new ForeignKeyInfo();
                        // The primary-key side comes from the scanned table, and the foreign-key
                        // side comes from the link with its filled-in catalog and schema.
                        fk.m_pkTableCatalog = currTableIdentifier.getCatalog();
                        fk.m_pkTableSchema = currTableIdentifier.getSchema();
                        fk.m_pkTableName = currTableIdentifier.getName();
                        fk.m_pkColumnName = pkColumn.getName();
                        fk.m_fkTableCatalog = catalogName;
                        fk.m_fkTableSchema = schemaName;
                        fk.m_fkTableName = fkColumn.getKey().getName();
                        fk.m_fkColumnName = fkColumn.getValue();
                        fk.m_keySeq = keySeq;
                        fk.m_pkName = primaryKey.getPKName();
                        // No foreign-key name is known, so FOREIGN_KEY_NAME is written from null
                        // for every row.
                        fk.m_fkName = null;

                        m_foreignKeys.add(fk);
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
    public boolean getMetadata(MetadataSourceColumnTag columnTag, long offset, long aMB, DataWrapper dw) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, columnTag, offset, aMB, dw);
        // Stays false for the fixed smallint columns; string columns return whatever
        // outputVarCharStringData reports.
        boolean isNull = false;

        switch (columnTag) {
            // Every case reads the row at m_currentIndex, which must point at a row reached
            // through moveToNextRow.
            case PRIMARY_KEY_CATALOG_NAME:
                isNull = DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkTableCatalog, dw, offset, aMB);
                break;
            case PRIMARY_KEY_SCHEMA_NAME:
                isNull = DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkTableSchema, dw, offset, aMB);
                break;
            case PRIMARY_KEY_TABLE_NAME:
                isNull = DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkTableName, dw, offset, aMB);
                break;
            case PRIMARY_KEY_COLUMN_NAME:
                isNull = DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkColumnName, dw, offset, aMB);
                break;
            case KEY_SEQ:
                dw.setSmallInt(m_foreignKeys.get(m_currentIndex).m_keySeq);
                break;
            case PRIMARY_KEY_NAME:
                isNull = DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkName, dw, offset, aMB);
                break;
            case FOREIGN_KEY_CATALOG_NAME:
                isNull = DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkTableCatalog, dw, offset, aMB);
                break;
            case FOREIGN_KEY_SCHEMA_NAME:
                isNull = DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkTableSchema, dw, offset, aMB);
                break;
            case FOREIGN_KEY_TABLE_NAME:
                isNull = DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkTableName, dw, offset, aMB);
                break;
            case FOREIGN_KEY_COLUMN_NAME:
                isNull = DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkColumnName, dw, offset, aMB);
                break;
            case FOREIGN_KEY_NAME:
                isNull = DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkName, dw, offset, aMB);
                break;
            case FOREIGN_KEY_UPDATE_RULE:
                // no action
                dw.setSmallInt(3);
                break;
            case FOREIGN_KEY_DELETE_RULE:
                // no action
                dw.setSmallInt(3);
                break;
            case DEFERRABILITY:
                // not deferrable
                dw.setSmallInt(7);
                break;
            default:
                // Any other tag is rejected with a METADATA_COLUMN_NOT_FOUND error that names the
                // tag.
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.METADATA_COLUMN_NOT_FOUND.name(), new String[] {columnTag.toString()});
        }
        return isNull;
    }

    @Override
    public boolean hasMoreRows() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);
        // Peeks without moving the cursor: with 3 rows and the cursor at 1, index 2 exists, so
        // this returns true; with the cursor at 2, it returns false.
        if (m_currentIndex + 1 < m_foreignKeys.size()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean moveToNextRow() {
        LogUtilities.logFunctionEntrance(m_logger);
        // Advances only while a next row exists. On an empty list, -1 >= -1, so it returns false
        // and leaves the cursor at -1; with 2 rows, it moves -1 to 0 to 1 and then returns false.
        if (m_currentIndex >= m_foreignKeys.size() - 1 ) {
            return false;
        } else {
            m_currentIndex++;
            return true;
        }
    }

    /**
     * One result row, whose fields are set directly by initializeForeignKeys and read by
     * getMetadata.
     */
    private static class ForeignKeyInfo {
        public String m_pkTableCatalog;
        public String m_pkTableSchema;
        public String m_pkTableName;
        public String m_pkColumnName;
        public String m_fkTableCatalog;
        public String m_fkTableSchema;
        public String m_fkTableName;
        public String m_fkColumnName;
        /**
         * The 1-based position of the primary-key column within its key, shared by every row
         * linked to that column.
         */
        public short m_keySeq;
        public String m_pkName;
        public String m_fkName;
    }
}
