package com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata;

import com.ralrerix.googlebigquery.dsi.dataengine.filters.IFilter;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnection;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.DatasetList;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract base that walks catalogs, then schemas, then tables, then columns, fetching each level
 * lazily and narrowing it by any passed-down filters. Subclasses must allocate m_filters and set
 * m_haveAllRestrictions before the walk starts.
 */
public abstract class BQMetadataSource implements IFilterableMetadataSource
{
    /**
     * Constant representing index for catalog metadata filters.
     */
    protected static final int CATALOG_FILTER_IDX = 0;

    /**
     * Constant representing index for schema metadata filters.
     */
    protected static final int SCHEMA_FILTER_IDX = 1;

    /**
     * Constant representing index for table metadata filters.
     */
    protected static final int TABLE_FILTER_IDX = 2;

    /**
     * Constant representing index for column metadata filters.
     */
    protected static final int COLUMN_FILTER_IDX = 3;

    /**
     * Instance of class that contains wrapper methods for metadata fetching.
     */
    protected final BQMetadataUtils m_bqMetadataUtils;

    /**
     * Exception that occurred but has not yet been thrown.
     */
    protected ErrorException m_cachedException;

    /**
     * BigQuery connection to get metadata from.
     */
    protected final BQConnection m_connection;

    /**
     * Array of metadata filters.
     */
    protected IFilter[] m_filters;

    /**
     * Handle of logger in use.
     */
    protected final ILogger m_logger;

    /**
     * Map containing filter values for certain metadata columns.
     */
    protected final Map<MetadataSourceColumnTag, String> m_restrictions;

    /**
     * Fetched set of catalogs.
     */
    protected List<String> m_catalogs = new ArrayList<>();

    /**
     * Fetched set of columns.
     */
    protected List<BQColumnMetadata> m_columns = null;

    /**
     * Fetched set of schemas.
     */
    protected List<String> m_schemas = null;

    /**
     * Fetched set of tables.
     */
    protected List<BQTable> m_tables = null;

    /**
     * Index of catalog in use.
     */
    protected int m_catalogIdx = 0;

    /**
     * Index of column in use.
     */
    protected int m_columnIdx = 0;

    /**
     * Index of schema in use.
     */
    protected int m_schemaIdx = 0;

    /**
     * Index of table in use.
     */
    protected int m_tableIdx = 0;

    /**
     * Flag indicating whether or not fetching catalogs has started.
     */
    protected boolean m_hasStartedCatalogsFetch = false;

    /**
     * Flag indicating whether or not fetching columns has started.
     */
    protected boolean m_hasStartedColumnsFetch = false;

    /**
     * Flag indicating whether or not fetching schemas has started.
     */
    protected boolean m_hasStartedSchemasFetch = false;

    /**
     * Flag indicating whether or not fetching tables has started.
     */
    protected boolean m_hasStartedTablesFetch = false;

    /**
     * Flag indicating whether or not the restrictions are sufficient to fetch
     * metadata directly without iterating over catalogs and schemas.
     */
    protected boolean m_haveAllRestrictions = false;

    /**
     * Constructs a metadata source instance with filters for columns described
     * in {@link MetadataSourceColumnTag}.
     *
     * @param logger       logger for endpoint metadata cursor
     * @param connection   BigQuery connection to get metadata from
     * @param restrictions map containing certain filter values on metadata columns
     * @throws ErrorException if the metadata source cannot be constructed
     */
    public BQMetadataSource(ILogger logger,
                            BQConnection connection,
                            Map<MetadataSourceColumnTag, String> restrictions) throws ErrorException {
        LogUtilities.logFunctionEntrance(logger, logger);

        m_logger = logger;
        m_connection = connection;
        m_restrictions = restrictions;
        // Built after m_logger and m_connection are assigned, because it takes both.
        m_bqMetadataUtils = new BQMetadataUtils(m_logger, m_connection);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void passdownFilters(List<IFilter> filters) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        // m_filters must already be allocated by the subclass. A later filter for the same tag
        // replaces an earlier one, and tags other than the four name tags are ignored.
        for (IFilter filter : filters) {
            switch (filter.getColumnTag()) {
                case CATALOG_NAME:
                    m_filters[CATALOG_FILTER_IDX] = filter;
                    break;
                case SCHEMA_NAME:
                    m_filters[SCHEMA_FILTER_IDX] = filter;
                    break;
                case TABLE_NAME:
                    m_filters[TABLE_FILTER_IDX] = filter;
                    break;
                case COLUMN_NAME:
                    m_filters[COLUMN_FILTER_IDX] = filter;
                    break;
            }
        }
    }

    /**
     * Fetches the next set of columns belonging to the next table in the
     * current schema of the current catalog that satisfy the filters
     * specified by any active constraints, if there are any.
     * <p>
     * If there are no more tables left in the current schema of the
     * current catalog, this method will move on through moveToNextTable
     * until it either moves into the next available table, or fails
     * to do so, which it will pass on to the caller.
     * </p>
     *
     * @return true if the next set of columns was successfully fetched
     * @throws ErrorException if fetching columns fails
     */
    protected boolean fetchNextSetOfColumns() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);
        // Needs a non-null list, so moveToNextColumn allocates m_columns before the first call.
        // The cleared list is then replaced by the result of getColumns.
        m_columns.clear();

        String table_cat = null;
        String table_schem = null;
        String table_name = null;
        // Names come straight from the restrictions, with no walk. table_name may still be null
        // here, and getColumns then lists every table in the schema.
        if (m_haveAllRestrictions) {
            table_cat = m_restrictions.get(MetadataSourceColumnTag.CATALOG_NAME);
            table_schem = m_restrictions.get(MetadataSourceColumnTag.SCHEMA_NAME);
            table_name = m_restrictions.get(MetadataSourceColumnTag.TABLE_NAME);
        } else {
            // Advancing the table cursor may fetch the next schema or the next catalog before
            // returning.
            if (!moveToNextTable()) {
                return false;
            }

            // A restriction value takes precedence over the name reached by the walk.
            if (null != m_restrictions.get(MetadataSourceColumnTag.TABLE_NAME)) {
                table_name = m_restrictions.get(MetadataSourceColumnTag.TABLE_NAME);
            } else {
                table_name = m_tables.get(m_tableIdx).getTableName();
            }

            if (null != m_restrictions.get(MetadataSourceColumnTag.SCHEMA_NAME)) {
                table_schem = m_restrictions.get(MetadataSourceColumnTag.SCHEMA_NAME);
            } else {
                table_schem = m_schemas.get(m_schemaIdx);
            }

            if (null != m_restrictions.get(MetadataSourceColumnTag.CATALOG_NAME)) {
                table_cat = m_restrictions.get(MetadataSourceColumnTag.CATALOG_NAME);
            } else {
                table_cat = m_catalogs.get(m_catalogIdx);
            }
        }

        // Returns a new list with positions numbered from 1 within each table.
        m_columns = m_bqMetadataUtils.getColumns(table_cat, table_schem, table_name);

        // An exact match on the COLUMN_NAME restriction is kept even if the filter would reject
        // it. Without a column filter, every fetched column is kept.
        if (null != m_filters[COLUMN_FILTER_IDX] && m_columns.size() > 0) {
            List<BQColumnMetadata> newColumns = new ArrayList<>();
            for (BQColumnMetadata column : m_columns) {
                if (null != m_restrictions.get(MetadataSourceColumnTag.COLUMN_NAME) &&
                    column.getName().equals(m_restrictions.get(MetadataSourceColumnTag.COLUMN_NAME))) {
                    newColumns.add(column);
                } else {
                    if (doesMetadataPassFilter(column.getName(), m_filters[COLUMN_FILTER_IDX])) {
                        newColumns.add(column);
                    }
                }
            }

            m_columns = newColumns;
        }

        // True even when the table produced no columns. moveToNextColumn loops until a non-empty
        // set appears or the walk ends.
        return true;
    }

    /**
     * Fetches the next set of schemas belonging to the next catalog that
     * satisfy the filters specified by any active constraints, if there are any.
     * <p>
     * If there are no more catalogs left to choose from, moveToNextCatalog
     * will return false and so will this method, to let the calling method
     * know that it has reached the last available catalog.
     * </p>
     *
     * @return true if the next set of schemas was successfully fetched
     * @throws ErrorException if fetching schemas fails
     */
    protected boolean fetchNextSetOfSchemas() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);
        // Needs a non-null list, so moveToNextSchema allocates m_schemas before the first call.
        m_schemas.clear();

        // The catalog is advanced first, so m_catalogIdx names the project whose datasets are
        // listed below. The first call also fetches the project list.
        if (!moveToNextCatalog()) {
            return false;
        }

        // Catalogs are project ids, and schemas are the dataset ids inside them.
        List<DatasetList> datasetList = m_connection.getClient().getDatasetLists(m_catalogs.get(m_catalogIdx));
        m_schemas = m_bqMetadataUtils.convertDatasetsToSchemas(datasetList, m_catalogs.get(m_catalogIdx));

        // An exact match on the SCHEMA_NAME restriction is kept even when the filter rejects it.
        if (null != m_filters[SCHEMA_FILTER_IDX] && m_schemas.size() > 0) {
            List<String> newSchemas = new ArrayList<>();
            for (String schema : m_schemas) {
                if (null != m_restrictions.get(MetadataSourceColumnTag.SCHEMA_NAME) &&
                    schema.equals(m_restrictions.get(MetadataSourceColumnTag.SCHEMA_NAME))) {
                    newSchemas.add(schema);
                } else {
                    if (doesMetadataPassFilter(schema, m_filters[SCHEMA_FILTER_IDX])) {
                        newSchemas.add(schema);
                    }
                }
            }

            m_schemas = newSchemas;
        }

        // True even for an empty list; moveToNextSchema keeps looping past catalogs with no
        // schemas.
        return true;
    }

    /**
     * Fetches the next set of tables belonging to the next schema in the
     * current catalog that satisfy the filters specified by any
     * active constraints, if there are any.
     * <p>
     * If there are no more schemas left in the current catalog, this method
     * will move on through moveToNextSchema until it either moves
     * into the next available schema, or fails to do so,
     * which it will pass on to the caller.
     * </p>
     *
     * @return true if the next set of tables was successfully fetched
     * @throws ErrorException if fetching tables fails
     */
    protected boolean fetchNextSetOfTables() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);
        m_tables.clear();
        String catalog = null,
            schema = null;

        // Advancing the schema cursor may pull in the next catalog first.
        if (!moveToNextSchema()) {
            return false;
        }

        String catalogName = m_catalogs.get(m_catalogIdx);
        String schemaName = m_schemas.get(m_schemaIdx);

        // Empty table name and type mean no narrowing in getTables, so every table in the schema
        // is listed.
        m_tables = m_bqMetadataUtils.getTables(catalogName, schemaName, "", "");

        // An exact match on the TABLE_NAME restriction is kept even when the filter rejects it.
        if (null != m_filters[TABLE_FILTER_IDX] && m_tables.size() > 0) {
            List<BQTable> newTables = new ArrayList<>();

            for (BQTable table : m_tables) {
                if (null != m_restrictions.get(MetadataSourceColumnTag.TABLE_NAME) &&
                    m_restrictions.get(MetadataSourceColumnTag.TABLE_NAME).equals(table.getTableName())) {
                    newTables.add(table);
                } else {
                    if (doesMetadataPassFilter(table.getTableName(), m_filters[TABLE_FILTER_IDX])) {
                        newTables.add(table);
                    }
                }
            }

            m_tables = newTables;
        }

        return true;
    }

    /**
     * Moves on to the next catalog. On the first call, fetches the catalogs
     * that satisfy the filters specified by any active constraints, if there are any.
     * <p>
     * If there are no more catalogs left to choose from, this method
     * will return false to let the calling method know that it has reached the last
     * available catalog.
     * </p>
     *
     * @return true if a next catalog is available
     * @throws ErrorException if fetching catalogs fails
     */
    protected boolean moveToNextCatalog() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        // An empty list means "not fetched yet". A fetch that ends up empty after filtering leaves
        // the list empty, so the next call fetches again instead of advancing.
        if (m_catalogs.isEmpty()) {
            m_hasStartedCatalogsFetch = true;
            m_catalogs = m_connection.getClient().getProjects();
            // Without a catalog filter, every project returned is kept unfiltered.
            if (null != m_filters[CATALOG_FILTER_IDX] && m_catalogs.size() > 0) {
                List<String> newCatalogs = new ArrayList<>();
                for (String catalog : m_catalogs) {
                    if (null != m_restrictions.get(MetadataSourceColumnTag.CATALOG_NAME) &&
                        catalog.equals(m_restrictions.get(MetadataSourceColumnTag.CATALOG_NAME))) {
                        newCatalogs.add(catalog);
                    } else if (null != m_filters[CATALOG_FILTER_IDX]) {
                        if (doesMetadataPassFilter(catalog, m_filters[CATALOG_FILTER_IDX])) {
                            newCatalogs.add(catalog);
                        }
                    }
                }

                m_catalogIdx = 0;
                m_catalogs = newCatalogs;
            }
        } else {
            m_catalogIdx++;
        }

        // With an empty list this is 0 < 0, so the walk reports no catalog.
        return m_catalogIdx < m_catalogs.size();
    }

    /**
     * Moves on to the next column.
     * <p>
     * If there are no more columns for the current table in the current schema
     * in the current catalog, this method will start fetching the columns
     * of the next available table.
     * </p>
     *
     * @return true if the next column was successfully fetched
     * @throws ErrorException if fetching the next table's set of columns fails
     */
    protected boolean moveToNextColumn() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        // In this mode there is one fetch, and the index only walks that batch. For 3 columns the
        // method returns true at indices 0, 1 and 2, and false at 3.
        if (m_haveAllRestrictions) {
            if (!m_hasStartedColumnsFetch) {
                m_columns = new ArrayList<>();
                fetchNextSetOfColumns();
                m_columnIdx = 0;
                m_hasStartedColumnsFetch = true;
            } else {
                m_columnIdx++;
            }

            return m_columnIdx != m_columns.size();
        } else {

            // Starting with an empty list at index 0 makes the loop below fetch the first set
            // immediately.
            if (!m_hasStartedColumnsFetch) {
                m_columns = new ArrayList<>();
                m_columnIdx = 0;
                m_hasStartedColumnsFetch = true;
            } else {
                m_columnIdx++;
            }

            // Skips tables whose column set is empty, and ends only when no table remains.
            while (m_columnIdx == m_columns.size()) {
                if (!fetchNextSetOfColumns()) {
                    return false;
                }
                m_columnIdx = 0;
            }

            return true;
        }
    }

    /**
     * Moves on to the next schema.
     * <p>
     * If there are no more schemas available in the current catalog,
     * this method will start fetching the next available batch
     * of schemas.
     * </p>
     *
     * @return true if the next schema was successfully fetched
     * @throws ErrorException if fetching the next catalog's batch
     *                        of schemas fails
     */
    protected boolean moveToNextSchema() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Starting with an empty list forces the loop below to fetch the first catalog's schemas.
        if (!m_hasStartedSchemasFetch) {
            m_schemas = new ArrayList<>();
            m_schemaIdx = 0;
            m_hasStartedSchemasFetch = true;
        } else {
            m_schemaIdx++;
        }

        // Skips catalogs that yield no schemas after filtering.
        while (m_schemas.isEmpty() || m_schemaIdx >= m_schemas.size()) {
            if (!fetchNextSetOfSchemas()) {
                return false;
            }
            m_schemaIdx = 0;
        }

        return true;
    }

    /**
     * Moves to the next table.
     * <p>
     * If there are no more tables for the current schema in the
     * current catalog, this method will start fetching the next available
     * batch of tables.
     * </p>
     *
     * @return true if the next table was successfully fetched
     * @throws ErrorException if fetching the next schema's batch
     *                        of tables fails
     */
    protected boolean moveToNextTable() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Only one batch is fetched in this mode. Later calls only advance through it, and return
        // false once the index reaches its size.
        if (m_haveAllRestrictions) {
            if (!m_hasStartedTablesFetch) {
                m_tables = new ArrayList<>();
                m_tableIdx = 0;
                fetchNextSetOfTables();
                m_hasStartedTablesFetch = true;
            } else {
                m_tableIdx++;
            }

            return m_tableIdx < m_tables.size();
        } else {
            // Starting with an empty list forces the loop below to fetch the first schema's
            // tables.
            if (!m_hasStartedTablesFetch) {
                m_tables = new ArrayList<>();
                m_tableIdx = 0;
                m_hasStartedTablesFetch = true;
            } else {
                m_tableIdx++;
            }

            // Skips schemas that yield no tables after filtering, and stops when the schema walk
            // ends.
            while (m_tables.isEmpty() || m_tableIdx >= m_tables.size()) {
                if (!fetchNextSetOfTables()) {
                    return false;
                }
                m_tableIdx = 0;
            }

            return true;
        }
    }

    /**
     * Determine if a metadata value passes a filter.
     *
     * @param value  metadata value.
     * @param filter filter to compare value against.
     * @return true if value passes filter.
     */
    private boolean doesMetadataPassFilter(String value,
                                           IFilter filter) {
        // always assert if a filter is not set
        assert null != filter;

        // The value is wrapped as character data, so the filter compares it as a string.
        DataWrapper valueWrapper = new DataWrapper();
        valueWrapper.setVarChar(value);
        return filter.filter(valueWrapper);
    }
}
