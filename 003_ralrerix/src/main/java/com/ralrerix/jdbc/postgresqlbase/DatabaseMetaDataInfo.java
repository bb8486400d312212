package com.ralrerix.jdbc.postgresqlbase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * What a protocol knows of its server's catalog: product, version and the catalog result sets
 * DatabaseMetaData hands out. Its queries run on the bound connection's own statements.
 */
public abstract class DatabaseMetaDataInfo {

    /**
     * bind must be called before query, or the null connection throws NullPointerException.
     */
    protected BaseConnection connection;

    public void bind(BaseConnection connection) {
        this.connection = connection;
    }

    /** Runs an internal query with its values as parameters (null values typed VARCHAR). */
    protected ResultSet query(String sql, Object... values) throws SQLException {
        // 1004 and 1007 are ResultSet.TYPE_SCROLL_INSENSITIVE and CONCUR_READ_ONLY. No generated
        // keys are requested.
        PreparedStatement ps = DriverFactory.instance.createPrepared(connection, sql, 1004, 1007,
                connection.protocolConnection.getDefaultResultSetHoldability(), false, null, null);
        for (int i = 0; i < values.length; i++) {
            // A null is given an explicit type, because setObject cannot infer one from null.
            if (values[i] == null)
                ps.setNull(i + 1, java.sql.Types.VARCHAR);
            else
                ps.setObject(i + 1, values[i]);
        }
        return ps.executeQuery();
    }

    public abstract String getDatabaseProductName() throws SQLException;

    public abstract String getDatabaseProductVersion() throws SQLException;

    public abstract ResultSet getTables(String catalog, String schemaPattern, String tablePattern, String[] types)
            throws SQLException;

    public abstract ResultSet getColumns(String catalog, String schemaPattern, String tablePattern, String columnPattern)
            throws SQLException;

    public abstract ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException;

    public abstract ResultSet getCatalogs() throws SQLException;

    public abstract ResultSet getTableTypes() throws SQLException;

    public abstract ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException;
}
