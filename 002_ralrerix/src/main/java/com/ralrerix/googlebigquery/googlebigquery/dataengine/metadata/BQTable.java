package com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata;

/**
 * Class containing meta data of a table.
 */
public class BQTable
{
    /**
     * The name of the catalog the table belongs to.
     */
    private final String m_catalogName;

    /**
     * The name of the schema the table belongs to.
     */
    private final String m_schemaName;

    /**
     * The name of the table.
     */
    private final String m_tableName;

    /**
     * The type of table.
     */
    private final String m_tableType;

    /**
     * Constructs a BQTable object using the passed in String attributes.
     *
     * @param catalogName the String catalog name value.
     * @param schemaName  the String schema name value.
     * @param tableName   the String table name value.
     * @param tableType   the String table type value.
     */
    public BQTable(String catalogName, String schemaName, String tableName, String tableType) {
        // Values are stored as given, without checks. The catalog, schema and table names are null
        // when BigQuery returned no TableReference, so callers comparing names must allow for
        // null.
        m_catalogName = catalogName;
        m_schemaName = schemaName;
        m_tableName = tableName;
        m_tableType = tableType;
    }

    /**
     * Returns the catalog name of the table with which this instance is associated with.
     *
     * @return the String name of the catalog the table it belongs to.
     */
    public String getCatalogName() {
        return m_catalogName;
    }

    /**
     * Returns the name of the schema of the table with which this instance is associated with.
     *
     * @return the String name of the schema the table it belongs to.
     */
    public String getSchemaName() {
        return m_schemaName;
    }

    /**
     * Returns the name of the table which this instance is associated with.
     *
     * @return the String name of this table.
     */
    public String getTableName() {
        return m_tableName;
    }

    /**
     * Returns the type of table which this instance is associated with.
     *
     * @return the String type of this table.
     */
    public String getTableType() {
        // This is the type string BigQuery reports, and filterByType matches it exactly.
        return m_tableType;
    }
}
