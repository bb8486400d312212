package com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata;

import com.ralrerix.googlebigquery.dsi.dataengine.filters.IFilter;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnection;
import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.util.Map;

/**
 * Exposes one row per table, with rows advanced through moveToNextTable. Column values are read
 * from the table at m_tableIdx.
 */
public class BQTablesMetadataSource extends BQMetadataSource
{
    /**
     * Constructs a metadata source instance with filters for columns described
     * in {@link MetadataSourceColumnTag}.
     *
     * @param logger       logger for endpoint metadata cursor
     * @param connection   BigQuery connection to get metadata from
     * @param restrictions map containing certain filter values on metadata columns
     * @throws ErrorException if the metadata source cannot be constructed
     */
    public BQTablesMetadataSource(ILogger logger,
                                  BQConnection connection,
                                  Map<MetadataSourceColumnTag, String> restrictions)
        throws ErrorException {
        super(logger, connection, restrictions);
        LogUtilities.logFunctionEntrance(logger, logger);

        // Three slots, matching the catalog, schema and table filter indices 0 to 2.
        m_filters = new IFilter[3];

        // Catalog and schema are enough for this mode; a table name is not required.
        // moveToNextTable then fetches once and walks that single batch.
        if ((null != m_restrictions.get(MetadataSourceColumnTag.CATALOG_NAME)) &&
            (null != m_restrictions.get(MetadataSourceColumnTag.SCHEMA_NAME))) {
            m_haveAllRestrictions = true;
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Closes the cursor.
     * </p>
     */
    @Override
    public void close() {
        LogUtilities.logFunctionEntrance(m_logger);
        // Only resets the cursor flag. The fetched lists and the schema and catalog positions are
        // kept.
        closeCursor();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Resets the flag indicating that fetching tables has started.
     * </p>
     */
    @Override
    public void closeCursor() {
        LogUtilities.logFunctionEntrance(m_logger);
        // Only the table flag is reset. The schema and catalog cursors keep their positions.
        m_hasStartedTablesFetch = false;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Currently accepts the following tags:
     * <ul>
     * <li>CATALOG_NAME</li>
     * <li>SCHEMA_NAME</li>
     * <li>TABLE_NAME</li>
     * <li>TABLE_TYPE</li>
     * <li>REMARKS</li>
     * </ul>
     * If the column tag is unsupported by this method,
     * the method will throw an exception.
     * </p>
     */
    @Override
    public boolean getMetadata(MetadataSourceColumnTag columnTag,
                               long maxSize,
                               long offset,
                               DataWrapper data) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, columnTag, maxSize, offset);
        BQTable currentTable;

        // Surfaces the error that moveToNextRow had to swallow. It is never cleared, so every
        // later call throws it again.
        if (null != m_cachedException) {
            throw m_cachedException;
        }

        switch (columnTag) {
            case CATALOG_NAME:
                // m_tableIdx is valid only after moveToNextRow has returned true.
                currentTable = m_tables.get(m_tableIdx);
                return DSITypeUtilities.outputVarCharStringData(currentTable.getCatalogName(), data,
                                                                maxSize,
                                                                offset);
            case SCHEMA_NAME:
                currentTable = m_tables.get(m_tableIdx);
                return DSITypeUtilities.outputVarCharStringData(currentTable.getSchemaName(), data,
                                                                maxSize,
                                                                offset);
            case TABLE_NAME:
                currentTable = m_tables.get(m_tableIdx);
                return DSITypeUtilities.outputVarCharStringData(currentTable.getTableName(), data,
                                                                maxSize,
                                                                offset);
            case TABLE_TYPE:
                currentTable = m_tables.get(m_tableIdx);
                return DSITypeUtilities.outputVarCharStringData(currentTable.getTableType(), data,
                                                                maxSize,
                                                                offset);
            case REMARKS:
                // Remarks are always an empty string.
                return DSITypeUtilities.outputVarCharStringData("", data, maxSize, offset);
            default:
                throw BQDriver.s_BQMessages
                    .createGeneralException(BQMessageKey.METADATA_COLUMN_NOT_FOUND_ERR.name(),
                                            new String[]{columnTag.toString()});
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * For this metadata source, returns true as long as fetching
     * tables has not started.
     * </p>
     */
    @Override
    public boolean hasMoreRows() {
        LogUtilities.logFunctionEntrance(m_logger);
        // Turns false after the first moveToNextRow and stays false until closeCursor, however
        // many tables remain.
        return !m_hasStartedTablesFetch;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Moves the internal index over to the next table.
     * </p>
     */
    @Override
    public boolean moveToNextRow() {
        LogUtilities.logFunctionEntrance(m_logger);

        try {
            // Returns false once no table remains in the walk.
            return moveToNextTable();
        } catch (ErrorException exception) {
            // Kept and rethrown by the next getMetadata call
            m_cachedException = exception;
        }

        // Reports a row so the caller goes on to getMetadata, which throws the cached exception.
        return true;
    }
}
