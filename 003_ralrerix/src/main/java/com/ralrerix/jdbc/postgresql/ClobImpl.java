package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.BaseResultSet;
import com.ralrerix.jdbc.postgresqlbase.ColumnInfo;
import com.ralrerix.jdbc.postgresqlbase.DatabaseMetaDataInfo;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * PostgreSQL's catalog for DatabaseMetaData, read from pg_catalog. Patterns and names go in as
 * parameters; a null pattern matches everything.
 */
public class ClobImpl extends DatabaseMetaDataInfo {

    private final PostgreSQLImplConnection pg;

    /**
     * This maps relkind to JDBC table types. Relations in pg_catalog and information_schema become
     * SYSTEM VIEW or SYSTEM TABLE. Elsewhere partitioned tables ('p') count as TABLE.
     */
    private static final String TABLE_TYPE = "CASE WHEN n.nspname IN ('pg_catalog', 'information_schema') THEN "
            + "CASE c.relkind WHEN 'v' THEN 'SYSTEM VIEW' ELSE 'SYSTEM TABLE' END "
            + "ELSE CASE c.relkind WHEN 'r' THEN 'TABLE' WHEN 'p' THEN 'TABLE' WHEN 'v' THEN 'VIEW' "
            + "WHEN 'm' THEN 'MATERIALIZED VIEW' WHEN 'f' THEN 'FOREIGN TABLE' WHEN 'S' THEN 'SEQUENCE' END END";

    public ClobImpl(PostgreSQLImplConnection connection) {
        this.pg = connection;
    }

    /**
     * A null pattern becomes "%", which LIKE matches against every name.
     */
    private static String pattern(String p) {
        return p == null ? "%" : p;
    }

    @Override
    public String getDatabaseProductName() {
        return pg.productName;
    }

    @Override
    public String getDatabaseProductVersion() {
        return pg.serverVersion;
    }

    @Override
    public ResultSet getTables(String catalog, String schemaPattern, String tablePattern, String[] types) throws SQLException {
        // A null types array leaves typeList null, and the query then keeps every type. Otherwise
        // the names go in as one comma-separated list.
        String typeList = null;
        if (types != null)
            typeList = String.join(",", types);
        // The catalog query sits in a subquery so that the outer WHERE can filter on the computed
        // "TABLE_TYPE" alias. typeList is bound twice: once for the IS NULL test and once to split
        // into the array.
        return query("SELECT * FROM (SELECT CAST(NULL AS text) AS \"TABLE_CAT\", n.nspname AS \"TABLE_SCHEM\", "
                + "c.relname AS \"TABLE_NAME\", " + TABLE_TYPE + " AS \"TABLE_TYPE\", d.description AS \"REMARKS\", "
                + "CAST(NULL AS text) AS \"TYPE_CAT\", CAST(NULL AS text) AS \"TYPE_SCHEM\", CAST(NULL AS text) AS \"TYPE_NAME\", "
                + "CAST(NULL AS text) AS \"SELF_REFERENCING_COL_NAME\", CAST(NULL AS text) AS \"REF_GENERATION\" "
                + "FROM pg_catalog.pg_class c JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace "
                + "LEFT JOIN pg_catalog.pg_description d ON d.objoid = c.oid AND d.objsubid = 0 "
                + "WHERE c.relkind IN ('r', 'p', 'v', 'm', 'f', 'S') AND n.nspname LIKE ? AND c.relname LIKE ?) t "
                + "WHERE ?::text IS NULL OR \"TABLE_TYPE\" = ANY (string_to_array(?, ',')) "
                + "ORDER BY \"TABLE_TYPE\", \"TABLE_SCHEM\", \"TABLE_NAME\"",
                pattern(schemaPattern), pattern(tablePattern), typeList, typeList);
    }

    @Override
    public ResultSet getColumns(String catalog, String schemaPattern, String tablePattern, String columnPattern)
            throws SQLException {
        // This reads raw catalog columns, not the JDBC layout. Each row is then mapped through
        // describeColumn and returned as an in-memory result.
        ResultSet rs = query("SELECT n.nspname, c.relname, a.attname, a.atttypid, a.atttypmod, a.attnotnull, "
                + "pg_catalog.pg_get_expr(ad.adbin, ad.adrelid), a.attnum, dsc.description, "
                + "pg_catalog.format_type(a.atttypid, a.atttypmod) "
                + "FROM pg_catalog.pg_attribute a JOIN pg_catalog.pg_class c ON c.oid = a.attrelid "
                + "JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace "
                + "LEFT JOIN pg_catalog.pg_attrdef ad ON ad.adrelid = a.attrelid AND ad.adnum = a.attnum "
                + "LEFT JOIN pg_catalog.pg_description dsc ON dsc.objoid = c.oid AND dsc.objsubid = a.attnum "
                + "WHERE a.attnum > 0 AND NOT a.attisdropped AND c.relkind IN ('r', 'p', 'v', 'm', 'f') "
                + "AND n.nspname LIKE ? AND c.relname LIKE ? AND a.attname LIKE ? "
                + "ORDER BY n.nspname, c.relname, a.attnum",
                pattern(schemaPattern), pattern(tablePattern), pattern(columnPattern));
        List<String[]> rows = new ArrayList<String[]>();
        while (rs.next()) {
            int oid = rs.getInt(4);
            int typmod = rs.getInt(5);
            // For bit types the type modifier is their bit length. For every other type it goes in
            // as the modifier itself, the same rule readRowDescription applies.
            boolean bits = oid == 1560 || oid == 1562;
            ColumnInfo d = pg.describeColumn(oid, bits ? typmod : -1, bits ? -1 : typmod, typmod, -1);
            boolean notNull = rs.getBoolean(6);
            String def = rs.getString(7);
            // If describeColumn cannot name the type, the server's format_type text is used
            // instead.
            String typeName = d.typeName.equals("UNKNOWN") ? rs.getString(10) : d.typeName;
            // Each row has 24 values, in the same order as the names passed to result below.
            // CHAR_OCTET_LENGTH repeats the precision. A default that starts with nextval( is
            // reported as autoincrement.
            rows.add(new String[] {null, rs.getString(1), rs.getString(2), rs.getString(3), String.valueOf(d.sqlType),
                    typeName, String.valueOf(d.precision), null, String.valueOf(d.scale), d.signed ? "10" : null,
                    String.valueOf(notNull ? DatabaseMetaData.columnNoNulls : DatabaseMetaData.columnNullable),
                    rs.getString(9), def, null, null, String.valueOf(d.precision), rs.getString(8), notNull ? "NO" : "YES",
                    null, null, null, null, def != null && def.startsWith("nextval(") ? "YES" : "NO", "NO"});
        }
        // The catalog result is closed before the rows are wrapped, because every value has
        // already been copied into strings.
        rs.close();
        // The kinds string needs one character per name, 24 here. Columns marked 'I' are typed as
        // integers, the rest as text.
        return result(new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME",
                "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF",
                "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE",
                "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE", "IS_AUTOINCREMENT",
                "IS_GENERATEDCOLUMN"}, "TTTTITIIIIITTIIIITTTTITT", rows);
    }

    /** An in-memory result: columns typed T (text) or I (integer) by kinds. */
    private ResultSet result(String[] names, String kinds, List<String[]> rows) throws SQLException {
        // Each column's description is taken from describeColumn(...).copy() before its name is
        // set. The accessor gets the column's encoding, so values encoded below decode the same
        // way.
        ColumnInfo[] columns = new ColumnInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            columns[i] = pg.describeColumn(kinds.charAt(i) == 'I' ? 23 : 1043, -1, -1, -1, 0).copy();
            columns[i].name = names[i];
            columns[i].accessor.setEncoding(columns[i].encoding);
        }
        List<byte[][]> data = new ArrayList<byte[][]>();
        for (String[] r : rows) {
            byte[][] row = new byte[r.length][];
            for (int i = 0; i < r.length; i++)
                row[i] = r[i] == null ? null : columns[i].encoding.encode(r[i]);
            data.add(row);
        }
        return new BaseResultSet(null, columns, data, connection.getErrorFactory());
    }

    @Override
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        // The underscores are escaped because "_" is a LIKE wildcard. This excludes only schemas
        // starting with "pg_toast" and "pg_temp_".
        return query("SELECT nspname AS \"TABLE_SCHEM\", CAST(NULL AS text) AS \"TABLE_CATALOG\" "
                + "FROM pg_catalog.pg_namespace WHERE nspname LIKE ? AND nspname NOT LIKE 'pg\\_toast%' "
                + "AND nspname NOT LIKE 'pg\\_temp\\_%' ORDER BY 1", pattern(schemaPattern));
    }

    @Override
    public ResultSet getCatalogs() throws SQLException {
        // The query returns the current database as one row when supportsCatalogs is true, and no
        // rows when it is false.
        return query("SELECT CAST(current_database() AS text) AS \"TABLE_CAT\" WHERE ?::text = 'true'",
                String.valueOf(pg.supportsCatalogs));
    }

    @Override
    public ResultSet getTableTypes() throws SQLException {
        List<String[]> rows = new ArrayList<String[]>();
        // These are all the types TABLE_TYPE above can produce, listed in alphabetical order.
        for (String t : new String[] {"FOREIGN TABLE", "MATERIALIZED VIEW", "SEQUENCE", "SYSTEM TABLE", "SYSTEM VIEW",
                "TABLE", "VIEW"})
            rows.add(new String[] {t});
        return result(new String[] {"TABLE_TYPE"}, "T", rows);
    }

    @Override
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        // unnest WITH ORDINALITY numbers the index key columns from 1, and that number becomes
        // KEY_SEQ. Rows are ordered by column name. The table name is matched with =, not LIKE.
        return query("SELECT CAST(NULL AS text) AS \"TABLE_CAT\", n.nspname AS \"TABLE_SCHEM\", c.relname AS \"TABLE_NAME\", "
                + "a.attname AS \"COLUMN_NAME\", CAST(k.n AS int) AS \"KEY_SEQ\", i.relname AS \"PK_NAME\" "
                + "FROM pg_catalog.pg_index x JOIN pg_catalog.pg_class c ON c.oid = x.indrelid "
                + "JOIN pg_catalog.pg_class i ON i.oid = x.indexrelid "
                + "JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace "
                + "JOIN LATERAL unnest(x.indkey) WITH ORDINALITY AS k(attnum, n) ON true "
                + "JOIN pg_catalog.pg_attribute a ON a.attrelid = c.oid AND a.attnum = k.attnum "
                + "WHERE x.indisprimary AND n.nspname LIKE ? AND c.relname = ? ORDER BY a.attname",
                pattern(schema), table);
    }
}
