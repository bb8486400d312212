/*
 * Builds the result rows for a primary-key metadata query. The constructor walks every visible
 * table through the helper, and for each table matching the searched catalog, schema and name,
 * adds one row per key column to a list. Callers then step through that list with moveToNextRow
 * and hasMoreRows and read the current row's values with getMetadata. The cursor starts before the
 * first row, so moveToNextRow must succeed before any getMetadata call. closeCursor only logs, so
 * close has nothing to release.
 */
package com.ralrerix.square.cloud.core.dataengine.metadatasource;

import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.cloud.core.utils.CLCommonUtils;
import com.ralrerix.square.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.square.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.square.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CLPrimaryKeysMetadataSource implements IMetadataSource {

    /**
     * One entry per key column, ordered by the helper's table order and then by the key's column
     * order.
     */
    private List<PrimaryKeyInfo> m_primaryKeys = new ArrayList<>();

    /**
     * A value of -1 means the cursor sits before the first row.
     */
    private int m_currentIndex = -1;

    private final ILogger m_logger;

    /**
     * Constructor for CLPrimaryKeysMetadataSource
     */
    public CLPrimaryKeysMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> searchParameters,
        CLMetadataHelper metadataHelper) throws ErrorException {

        LogUtilities.logFunctionEntrance(logger, searchParameters, metadataHelper);
        m_logger = logger;
        initializePrimaryKeys(searchParameters, metadataHelper);
    }

    /**
     * Fetches all the relevant tables and data into the field m_primaryKeys.
     */
    private void initializePrimaryKeys(final Map<MetadataSourceColumnTag, String> searchParameters,
        final CLMetadataHelper metadataHelper) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        String catalog = searchParameters.get(MetadataSourceColumnTag.PRIMARY_KEY_CATALOG_NAME);
        String schema = searchParameters.get(MetadataSourceColumnTag.PRIMARY_KEY_SCHEMA_NAME);
        String tableName = searchParameters.get(MetadataSourceColumnTag.PRIMARY_KEY_TABLE_NAME);
        Identifier primaryKeyTable = new Identifier(catalog, schema, tableName);

        // A single Identifier is refilled by each getNextTable call, so its values are copied into
        // PrimaryKeyInfo as the loop goes.
        Identifier identifier = new Identifier();

        // The loop consumes the helper's whole table iterator, so the same helper cannot enumerate
        // tables again afterwards.
        while (metadataHelper.getNextTable(identifier)) {
            if (CLCommonUtils.compare(primaryKeyTable, identifier, true)) {
                // Must run while the helper's current table is the one just returned, so it stays
                // inside the loop, directly after the match.
                ICLTableMetadata tableMetadata = metadataHelper.getCurrentTableMetadata();
                CLPrimaryKey primaryKeyDefiniton = tableMetadata.getPrimaryKey();
                // Matching tables without a primary key add no rows, which can leave the list
                // empty.
                if (null != primaryKeyDefiniton) {
                    // Key sequence counts from 1 per table; for a key on columns (a, b) the rows
                    // get KEY_SEQ 1 and 2.
                    short count = 1;
                    for (CLPrimaryKey.PKColumn column : primaryKeyDefiniton.getColumns()) {
                        PrimaryKeyInfo newKey = new PrimaryKeyInfo();
                        newKey.m_pkName = primaryKeyDefiniton.getPKName();
                        newKey.m_tableCatalog = identifier.getCatalog();
                        newKey.m_tableSchema = identifier.getSchema();
                        newKey.m_tableName = identifier.getName();
                        newKey.m_columnName = column.getName();
                        newKey.m_keySequence = count++;
                        m_primaryKeys.add(newKey);
                    }
                }
            }
        }

    }

    @Override
    public void close() {
        LogUtilities.logFunctionEntrance(m_logger);
        // Errors from closeCursor are swallowed so close itself never throws.
        try {
            closeCursor();
        } catch (ErrorException e) {
            // ignore this error
        }
    }

    @Override
    public void closeCursor() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

    }

    @Override
    public boolean getMetadata(MetadataSourceColumnTag column, long arg1, long arg2, DataWrapper dataWrapper)
        throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, column, arg1, arg2, dataWrapper);

        // Every case reads the row at m_currentIndex; before the first successful moveToNextRow
        // the index is -1, and List.get throws IndexOutOfBoundsException.
        switch (column) {
            case PRIMARY_KEY_CATALOG_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_tableCatalog,
                    dataWrapper, arg1, arg2);

            case PRIMARY_KEY_SCHEMA_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_tableSchema,
                    dataWrapper, arg1, arg2);

            case PRIMARY_KEY_TABLE_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_tableName,
                    dataWrapper, arg1, arg2);

            case PRIMARY_KEY_COLUMN_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_columnName,
                    dataWrapper, arg1, arg2);

            case PRIMARY_KEY_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_pkName, dataWrapper,
                    arg1, arg2);

            case KEY_SEQ:
                // KEY_SEQ writes the short directly and then returns false below.
                dataWrapper.setSmallInt(m_primaryKeys.get(m_currentIndex).m_keySequence);
                break;

            default:
                // Any other column tag raises a driver exception naming the requested column.
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.METADATA_COLUMN_NOT_FOUND.name(),
                    new String[] { column.toString() });
        }

        return false;
    }

    @Override
    public boolean hasMoreRows() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);
        // With 3 rows and the cursor on index 2, 3 < 3 is false, so no rows remain.
        return m_currentIndex + 1 < m_primaryKeys.size();
    }

    @Override
    public boolean moveToNextRow() {
        LogUtilities.logFunctionEntrance(m_logger);

        // With an empty list the bound is -1 and the starting index -1 already meets it, so this
        // returns false at once; with 3 rows the index moves to 0, 1, 2 and then stops.
        if (m_currentIndex >= m_primaryKeys.size() - 1) {
            return false;
        }

        m_currentIndex++;
        return true;
    }

    /**
     * Local container class to store the primary key information.
     */
    private static class PrimaryKeyInfo {
        public String m_tableCatalog;

        public String m_tableSchema;

        public String m_tableName;

        public String m_columnName;

        public short m_keySequence;

        public String m_pkName;
    }
}
