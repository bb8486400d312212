package com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata;

import com.ralrerix.googlebigquery.googlebigquery.client.BQClient;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnection;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnectionOptions;
import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.DatasetList;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.DatasetReference;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.Table;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableFieldSchema;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableList;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableReference;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps BQClient calls and turns BigQuery model objects into BQTable and BQColumnMetadata lists.
 * Views whose SQL dialect differs from the connection's query dialect are left out.
 */
public class BQMetadataUtils
{
    /**
     * BigQuery client for communicating with Google BigQuery.
     */
    private final BQClient m_bqClient;

    /**
     * Instance of logger for use with LogUtilities function calls.
     */
    private final ILogger m_stmt_logger;

    /**
     * The connection settings of the BQConnection.
     */
    private final BQConnectionOptions m_connectionSettings;

    /**
     * Constructs a BQMetadataUtils object with a logger and a BQConnection.
     *
     * @param logger     the logger to use.
     * @param connection a BQConnection to use to interact with BigQuery.
     */
    public BQMetadataUtils(ILogger logger, BQConnection connection) {
        m_stmt_logger = logger;
        m_bqClient = connection.getClient();
        m_connectionSettings = connection.getSettings();
    }

    /**
     * Filters the passed in List of BQColumnMetadata objects and returns a List
     * containing only the BQColumnMetadata objects whose column name
     * attributes matches the passed in String columnName attribute.
     *
     * @param columns    the List of BQColumnMetadata objects to filter from.
     * @param columnName the String name to filter columns from columns by.
     * @return a List of BQColumnMetadata objects whose column name matches
     * the passed in String columnName attribute.
     * @throws NullPointerException thrown if columns is null.
     */
    private static List<BQColumnMetadata> filterByColumnName(List<BQColumnMetadata> columns,
                                                             String columnName) throws NullPointerException {
        // A null or empty name returns the same list instance, not a copy. Otherwise the match is
        // exact and case-sensitive.
        if (null == columns) {
            throw new NullPointerException();
        }

        if (isNullOrEmpty(columnName)) {
            return columns;
        }

        List<BQColumnMetadata> newColumns = new ArrayList<>();
        for (BQColumnMetadata column : columns) {
            // A column whose name is null never matches.
            if (columnName.equals(column.getName())) {
                newColumns.add(column);
            }
        }

        return newColumns;
    }

    /**
     * Filters the passed in List of BQTable objects and returns a List
     * containing only the BQTable objects whose table name
     * attributes matches the passed in String tableName attribute.
     *
     * @param tables    the List of BQTable objects to filter from.
     * @param tableName the String name to filter tables from tables by.
     * @return a List of BQTable objects whose table name matches
     * the passed in String tableName attribute.
     * @throws NullPointerException thrown if tables is null.
     */
    private static List<BQTable> filterByTableName(List<BQTable> tables,
                                                   String tableName) throws NullPointerException {
        // A null or empty name returns the input list itself.
        if (null == tables) {
            throw new NullPointerException();
        }

        if (isNullOrEmpty(tableName)) {
            return tables;
        }

        List<BQTable> newTables = new ArrayList<>();
        for (BQTable table : tables) {
            // Exact, case-sensitive comparison.
            if (table.getTableName().equals(tableName)) {
                newTables.add(table);
            }
        }

        return newTables;
    }

    /**
     * Filters the passed in List of BQTable objects and returns a List
     * containing only the BQTable objects whose types match the passed in
     * String type attribute.
     *
     * @param tables    the List of BQTable objects to filter from.
     * @param tableType the String name to filter tables from tables by.
     * @return a List of BQTable objects whose types match the passed in
     * String tableType attribute.
     * @throws NullPointerException thrown if tables is null.
     */
    private static List<BQTable> filterByType(List<BQTable> tables,
                                              String tableType) throws NullPointerException {
        // A null or empty type returns the input list itself, so every type is kept.
        if (null == tables) {
            throw new NullPointerException();
        }

        if (isNullOrEmpty(tableType)) {
            return tables;
        }

        List<BQTable> newTables = new ArrayList<>();
        for (BQTable table : tables) {
            if (tableType.equals(table.getTableType())) {
                newTables.add(table);
            }
        }

        return newTables;
    }

    /**
     * Returns true if the given string is null or empty, otherwise returns false.
     *
     * @param str the string to check.
     * @return true if str is null or empty, otherwise false.
     */
    public static boolean isNullOrEmpty(String str) {
        // Whitespace is not trimmed, so "  " counts as non-empty.
        return (str == null || str.isEmpty());
    }

    /**
     * Returns a List of BQColumnMetadata objects containing information about
     * each column passed in from the TableFieldSchema list.
     *
     * @param catalog          the String name of the catalog of which the columns belong to.
     * @param schema           the String name of the schema of which the columns belong to.
     * @param table            the String name of the table of which the columns belong to.
     * @param tableFieldSchema the list of TableFieldSchema column information to convert.
     * @return a List of BQColumnMetadata containing information about each
     * column passed in from the tableFieldSchema list.
     * @throws ErrorException if metadata creation fails
     */
    private List<BQColumnMetadata> convertColumns(String catalog,
                                                  String schema,
                                                  String table,
                                                  List<TableFieldSchema> tableFieldSchema)
        throws ErrorException {

        LogUtilities.logFunctionEntrance(m_stmt_logger);

        List<BQColumnMetadata> columns = new ArrayList<>();

        // The order of tableFieldSchema is kept. Positions are assigned afterwards by
        // fillColumnPositions.
        for (TableFieldSchema tfs : tableFieldSchema) {
            columns.add(new BQColumnMetadata(catalog, schema, table, tfs, m_connectionSettings));
        }

        return columns;
    }

    /**
     * Returns a List of schema names, one for each dataset in the passed in
     * DatasetList objects.
     *
     * @param tableList   the list of DatasetList objects to convert.
     * @param catalogName the name of the catalog the datasets belong to.
     * @return a List of the dataset ids found in tableList.
     * @throws ErrorException if a dataset has no reference or conversion fails.
     */
    protected List<String> convertDatasetsToSchemas(List<DatasetList> tableList, String catalogName)
        throws ErrorException {
        // Each DatasetList is one page of results. A page with null datasets contributes nothing.
        List<String> schemas = new ArrayList<>();

        try {
            for (DatasetList dl : tableList) {
                List<DatasetList.Datasets> dsList = dl.getDatasets();
                if (null != dsList) {
                    for (DatasetList.Datasets ds : dsList) {
                        DatasetReference dsr = ds.getDatasetReference();

                        // A single dataset without a reference fails the whole conversion.
                        if (dsr != null) {
                            schemas.add(dsr.getDatasetId());
                        } else {
                            throw BQDriver.s_BQMessages
                                .createGeneralException(BQMessageKey.METADATA_CATALOG_SCHEMA_ERR.name());
                        }
                    }
                }
            }
        } catch (ErrorException e) {
            // Rethrown unchanged so the specific error is not wrapped a second time. Any other
            // exception is wrapped with its text.
            throw e;
        } catch (Exception e) {
            throw BQDriver.s_BQMessages
                .createGeneralException(BQMessageKey.METADATA_CATALOG_SCHEMA_ERR.name(),
                                        new String[]{e.toString()});
        }

        return schemas;
    }

    /**
     * Returns a List of BQTable objects containing information about each
     * table passed in from the tableList objects passed in.
     *
     * @param tableList the list of TableList objects containing table information to convert.
     * @return a List of BQTable containing information about each
     * table passed in from the tableList.
     */
    private List<BQTable> convertTables(List<TableList> tableList) {
        LogUtilities.logFunctionEntrance(m_stmt_logger);
        List<BQTable> bqTables = new ArrayList<>();

        // Each TableList is one page of results. A page with null tables contributes nothing.
        for (TableList tables : tableList) {
            List<TableList.Tables> tablesList = tables.getTables();
            if (tablesList != null) {
                for (TableList.Tables table : tablesList) {
                    // Tables can be views encoded in two SQL dialects. If the SQL
                    // dialect of the view is irrelevant (not set to dialect of query being
                    // executed) we need to filter out its metadata.
                    boolean ignoreView = false;

                    // Only views go through the dialect check; plain tables are always kept.
                    if (null != table.getView()) {
                        // Tables with null views can be returned here.
                        ignoreView = !verifyViewMatchesSelectedDialect(table.getView().getUseLegacySql());
                    }

                    if (!ignoreView) {
                        TableReference tableReference = table.getTableReference();

                        // A missing TableReference still yields a BQTable, with null names but the
                        // reported type.
                        bqTables.add(new BQTable((tableReference != null ? tableReference.getProjectId() : null),
                                                 (tableReference != null ? tableReference.getDatasetId() : null),
                                                 (tableReference != null ? tableReference.getTableId() : null),
                                                 table.getType()));
                    }
                }
            }
        }
        return bqTables;
    }

    /**
     * Iterates through the columns list and assigns the position attribute.
     *
     * @param columns the list of columns to fill the position attribute.
     */
    public void fillColumnPositions(List<BQColumnMetadata> columns) {
        // Fill first column ordinal
        int previousPosition = 1;
        // Requires at least one column, since get(0) throws on an empty list; getColumns checks
        // this before calling. Numbering restarts at 1 whenever the table name changes: tables A,
        // A, B, B, B give positions 1, 2, 1, 2, 3.
        columns.get(0).setPosition(previousPosition);

        // Fill all other positions
        for (int i = 1; i < columns.size(); i++) {
            BQColumnMetadata column = columns.get(i);

            // If the current column and previous column belong to the same table, their position should be
            // incremented. If they do not belong to the same table, the position should be the first column (1).
            BQColumnMetadata previousColumn = columns.get(i - 1);
            if (column.getTableName().equals(previousColumn.getTableName())) {
                column.setPosition(++previousPosition);
            } else {
                previousPosition = 1;
                column.setPosition(previousPosition);
            }
        }
    }

    /**
     * Gets column metadata from any table matching the passed in parameters.
     *
     * @param catalog the name of the schema's catalog.
     * @param schema  the schema of which the table belongs to.
     * @param table   the name of the table.
     * @return a List of BQColumnMetadata for each column available.
     * @throws com.ralrerix.googlebigquery.support.exceptions.ErrorException if communication
     *                                                                            with BigQuery fails.
     */
    public List<BQColumnMetadata> getColumns(String catalog,
                                             String schema,
                                             String table) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_stmt_logger);

        // Get list of all columns if table is null
        List<BQColumnMetadata> bqColumns = new ArrayList<>();
        // A null type means no type narrowing. A null or empty table lists the whole schema.
        List<BQTable> bqTables = getTables(catalog, schema, table, null);

        for (BQTable tbl : bqTables) {
            List<com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableFieldSchema>
                bqColumnsInfo = m_bqClient.getColumns(catalog, tbl.getSchemaName(), tbl.getTableName());

            // A table whose column info comes back null contributes no columns.
            if (null != bqColumnsInfo) {
                List<BQColumnMetadata> bqColumnMetadata = convertColumns(catalog, tbl.getSchemaName(),
                                                                         tbl.getTableName(), bqColumnsInfo);
                bqColumns.addAll(bqColumnMetadata);
            }
        }

        if (!bqColumns.isEmpty()) {
            fillColumnPositions(bqColumns);
        }

        return bqColumns;
    }

    /**
     * Returns a List of BQTable objects which contain information that
     * correspond to the passed in catalog, schema and table name attributes.
     * Only tables whose names equal the given table name are returned.
     *
     * @param catalog   name of which the catalog the returned tables belong to.
     * @param schema    name of which the schema the returned tables belong to.
     * @param table     the table filter.
     * @param tableType The table type(s) to return or null for all.
     * @return a List of BQTable objects which contain information
     * about each table that fits the filter attributes passed in.
     * @throws ErrorException if retrieving table information from BigQuery fails.
     */
    public List<BQTable> getTables(String catalog,
                                   String schema,
                                   String table,
                                   String tableType) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_stmt_logger);

        List<BQTable> bqTables = new ArrayList<>();

        // With both schema and table named, a single lookup replaces listing the whole schema.
        if (!isNullOrEmpty(schema) && !isNullOrEmpty(table)) {
            bqTables = new ArrayList<>();
            Table bqTableInfo = m_bqClient.getTable(catalog, schema, table);

            boolean ignoreView = false;

            if (null != bqTableInfo.getView()) {
                ignoreView = !verifyViewMatchesSelectedDialect(bqTableInfo.getView().getUseLegacySql());
            }

            // A view in the other dialect yields an empty list even though the table exists.
            if (!ignoreView) {
                TableReference tableReference = bqTableInfo.getTableReference();

                bqTables.add(new BQTable((tableReference != null ? tableReference.getProjectId() : null),
                                         (tableReference != null ? tableReference.getDatasetId() : null),
                                         (tableReference != null ? tableReference.getTableId() : null),
                                         bqTableInfo.getType()));
            }
        } else {
            List<com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableList>
                    bqTablesList =
                m_bqClient.getTableList(catalog, schema);
            bqTables = convertTables(bqTablesList);
        }

        // Also applied after the direct lookup, so the returned table id must equal the requested
        // name exactly.
        if (!isNullOrEmpty(table)) {
            bqTables = filterByTableName(bqTables, table);
        }

        if (!isNullOrEmpty(tableType)) {
            bqTables = filterByType(bqTables, tableType);
        }

        return bqTables;
    }

    /**
     * Checks if view should be included in list of results passed to driver.
     * Required because views can be stored encoded in 2 dialects
     * but only one may be being queried.
     *
     * @param useLegacySql Boolean representing the dialect a view is stored in.
     * @return Whether or not the view should be included in the results returned to driver.
     */
    private boolean verifyViewMatchesSelectedDialect(boolean useLegacySql) {
        boolean shouldIncludeView = true;
        BQConnectionOptions.QueryDialect queryDialect = m_connectionSettings.m_queryDialect;

        // A legacy view is hidden under the SQL dialect, and a standard view under BIG_QUERY. Any
        // other dialect keeps both kinds of view.
        if (useLegacySql && queryDialect == BQConnectionOptions.QueryDialect.SQL) {
            shouldIncludeView = false;
        } else if (!useLegacySql && queryDialect == BQConnectionOptions.QueryDialect.BIG_QUERY) {
            shouldIncludeView = false;
        }
        return shouldIncludeView;
    }
}
