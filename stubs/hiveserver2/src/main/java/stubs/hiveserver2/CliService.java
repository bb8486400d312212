// Part of the HiveServer2 stand-in (stubs/hiveserver2).
package stubs.hiveserver2;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.hive.service.rpc.thrift.*;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.h2.tools.SimpleResultSet;

/**
 * Part of the HiveServer2 stand-in: the TCLIService calls. Each session is a connection to one
 * in-memory H2 database with the schema "default" (Hive's first database, where the type STRING is
 * known). Statements run there,
 * except the HiveQL commands that H2 lacks (SET, USE, SHOW DATABASES, SHOW TABLES, DESCRIBE), which
 * are answered from the session's settings and H2's catalog. Metadata calls read H2's
 * DatabaseMetaData, with Hive's names for types and table types. Operations run to their end
 * within ExecuteStatement, so their status is FINISHED; their rows are read as they are fetched.
 */
class CliService implements TCLIService.Iface {

    static final String DBMS_NAME = "Apache Hive";
    /** The release of the served hive-service-rpc whose protocol this stand-in speaks. */
    static final String DBMS_VERSION = "4.0.1";
    /** What GetInfo names the server: a Hive by default, an Impala daemon or a Spark Thrift server when so started. */
    private final String dbmsName;
    private final String dbmsVersion;
    private static final TProtocolVersion SERVER_PROTOCOL = TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V11;
    private static final String DEFAULT_DATABASE = "default";

    private static final Pattern SET_LIST = Pattern.compile("(?is)\\s*set(\\s+-v)?\\s*");
    private static final Pattern SET_VALUE = Pattern.compile("(?is)\\s*set\\s+([^\\s=]+)\\s*=(.*)");
    private static final Pattern USE = Pattern.compile("(?is)\\s*use\\s+(\\S+)\\s*");
    private static final Pattern SHOW_DATABASES = Pattern.compile("(?is)\\s*show\\s+(?:databases|schemas)(?:\\s+like\\s+'([^']*)')?\\s*");
    private static final Pattern SHOW_TABLES = Pattern.compile("(?is)\\s*show\\s+tables(?:\\s+(?:in|from)\\s+(\\S+))?(?:\\s+like\\s+'([^']*)')?\\s*");
    private static final Pattern DESCRIBE = Pattern.compile("(?is)\\s*desc(?:ribe)?(?:\\s+(?:formatted|extended))?\\s+(\\S+)\\s*");

    private static class Session {
        Connection connection;
        TProtocolVersion protocol;
        final Map<String, String> settings = new TreeMap<String, String>();
    }

    private static class Operation {
        Session session;
        TOperationHandle handle;
        TOperationState state = TOperationState.FINISHED_STATE;
        Statement statement;
        ResultSet rows;
        TTableSchema schema;
        boolean onRow;
        long fetched;
        long modified = -1;
    }

    private final String url;
    private final Connection anchor;
    private final Map<UUID, Session> sessions = new ConcurrentHashMap<UUID, Session>();
    private final Map<UUID, Operation> operations = new ConcurrentHashMap<UUID, Operation>();

    CliService(String databaseName, String dbmsName, String dbmsVersion) throws SQLException {
        this.dbmsName = dbmsName;
        this.dbmsVersion = dbmsVersion;
        url = "jdbc:h2:mem:" + databaseName + ";DATABASE_TO_LOWER=TRUE";
        anchor = DriverManager.getConnection(url);
        try (Statement statement = anchor.createStatement()) {
            statement.execute("CREATE SCHEMA IF NOT EXISTS \"" + DEFAULT_DATABASE + "\"");
            // Hive's unbounded text type
            statement.execute("CREATE DOMAIN IF NOT EXISTS \"" + DEFAULT_DATABASE + "\".string AS VARCHAR");
        }
    }

    void close() {
        for (Session session : sessions.values()) {
            closeQuietly(session.connection);
        }
        closeQuietly(anchor);
    }

    // ---- sessions

    @Override
    public TOpenSessionResp OpenSession(TOpenSessionReq req) {
        TOpenSessionResp resp = new TOpenSessionResp();
        try {
            Session session = new Session();
            session.protocol = req.getClient_protocol() == null || req.getClient_protocol().getValue() > SERVER_PROTOCOL.getValue()
                    ? SERVER_PROTOCOL : req.getClient_protocol();
            session.connection = DriverManager.getConnection(url);
            session.connection.setSchema(DEFAULT_DATABASE);
            if (req.isSetConfiguration()) {
                session.settings.putAll(req.getConfiguration());
            }
            THandleIdentifier id = newId();
            sessions.put(key(id), session);
            resp.setSessionHandle(new TSessionHandle(id));
            resp.setServerProtocolVersion(session.protocol);
            resp.setStatus(ok());
        } catch (Exception e) {
            resp.setServerProtocolVersion(SERVER_PROTOCOL);
            resp.setStatus(error(e));
        }
        return resp;
    }

    @Override
    public TCloseSessionResp CloseSession(TCloseSessionReq req) {
        Session session = sessions.remove(key(req.getSessionHandle().getSessionId()));
        if (session == null) {
            return new TCloseSessionResp(error(new IllegalArgumentException("Invalid SessionHandle")));
        }
        operations.values().removeIf(op -> {
            if (op.session == session) {
                closeQuietly(op.statement);
            }
            return op.session == session;
        });
        closeQuietly(session.connection);
        return new TCloseSessionResp(ok());
    }

    @Override
    public TGetInfoResp GetInfo(TGetInfoReq req) {
        try {
            session(req.getSessionHandle());
            switch (req.getInfoType()) {
                case CLI_DBMS_NAME:
                    return new TGetInfoResp(ok(), TGetInfoValue.stringValue(dbmsName));
                case CLI_DBMS_VER:
                    return new TGetInfoResp(ok(), TGetInfoValue.stringValue(dbmsVersion));
                case CLI_SERVER_NAME:
                    return new TGetInfoResp(ok(), TGetInfoValue.stringValue("Hive"));
                default:
                    throw new IllegalArgumentException("Unrecognized GetInfoType value: " + req.getInfoType());
            }
        } catch (Exception e) {
            return new TGetInfoResp(error(e), TGetInfoValue.stringValue(""));
        }
    }

    // ---- statements

    @Override
    public TExecuteStatementResp ExecuteStatement(TExecuteStatementReq req) {
        TExecuteStatementResp resp = new TExecuteStatementResp();
        try {
            Session session = session(req.getSessionHandle());
            Operation op = new Operation();
            op.session = session;
            String sql = req.getStatement();
            if (!hiveQl(session, sql, op)) {
                op.statement = session.connection.createStatement();
                op.statement.setQueryTimeout((int) req.getQueryTimeout());
                if (op.statement.execute(sql)) {
                    op.rows = op.statement.getResultSet();
                } else {
                    op.modified = op.statement.getUpdateCount();
                }
            }
            resp.setOperationHandle(register(op, TOperationType.EXECUTE_STATEMENT));
            resp.setStatus(ok());
        } catch (Exception e) {
            resp.setStatus(error(e));
        }
        return resp;
    }

    /** Runs the HiveQL commands that H2 has not; false for any other statement. */
    private boolean hiveQl(Session session, String sql, Operation op) throws SQLException {
        Matcher m;
        DatabaseMetaData md = session.connection.getMetaData();
        if ((m = SET_VALUE.matcher(sql)).matches()) {
            session.settings.put(m.group(1), m.group(2).trim());
        } else if (SET_LIST.matcher(sql).matches()) {
            SimpleResultSet rs = textColumns("set");
            session.settings.forEach((k, v) -> rs.addRow(k + "=" + v));
            op.rows = rs;
        } else if ((m = USE.matcher(sql)).matches()) {
            session.connection.setSchema(name(m.group(1)));
        } else if ((m = SHOW_DATABASES.matcher(sql)).matches()) {
            SimpleResultSet rs = textColumns("database_name");
            try (ResultSet schemas = md.getSchemas(null, pattern(m.group(1)))) {
                while (schemas.next()) {
                    rs.addRow(schemas.getString("TABLE_SCHEM"));
                }
            }
            op.rows = rs;
        } else if ((m = SHOW_TABLES.matcher(sql)).matches()) {
            SimpleResultSet rs = textColumns("tab_name");
            String database = m.group(1) == null ? session.connection.getSchema() : name(m.group(1));
            try (ResultSet tables = md.getTables(null, database, pattern(m.group(2)), null)) {
                while (tables.next()) {
                    rs.addRow(tables.getString("TABLE_NAME"));
                }
            }
            op.rows = rs;
        } else if ((m = DESCRIBE.matcher(sql)).matches()) {
            String[] parts = m.group(1).split("\\.", 2);
            String database = parts.length == 2 ? name(parts[0]) : session.connection.getSchema();
            SimpleResultSet rs = textColumns("col_name", "data_type", "comment");
            boolean found = false;
            try (ResultSet columns = md.getColumns(null, database, name(parts[parts.length - 1]), null)) {
                while (columns.next()) {
                    found = true;
                    int size = columns.getInt("COLUMN_SIZE");
                    rs.addRow(columns.getString("COLUMN_NAME"),
                            RowSets.qualifiedTypeName(RowSets.hiveType(columns.getInt("DATA_TYPE"), size), size, columns.getInt("DECIMAL_DIGITS")),
                            columns.getString("REMARKS"));
                }
            }
            if (!found) {
                throw new SQLException("Table not found " + m.group(1), "42S02", 10001);
            }
            op.rows = rs;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public TGetOperationStatusResp GetOperationStatus(TGetOperationStatusReq req) {
        TGetOperationStatusResp resp = new TGetOperationStatusResp();
        try {
            Operation op = operation(req.getOperationHandle());
            resp.setOperationState(op.state);
            resp.setHasResultSet(op.rows != null);
            if (op.modified >= 0) {
                resp.setNumModifiedRows(op.modified);
            }
            resp.setStatus(ok());
        } catch (Exception e) {
            resp.setStatus(error(e));
        }
        return resp;
    }

    @Override
    public TCancelOperationResp CancelOperation(TCancelOperationReq req) {
        try {
            Operation op = operation(req.getOperationHandle());
            if (op.statement != null) {
                op.statement.cancel();
            }
            op.state = TOperationState.CANCELED_STATE;
            return new TCancelOperationResp(ok());
        } catch (Exception e) {
            return new TCancelOperationResp(error(e));
        }
    }

    @Override
    public TCloseOperationResp CloseOperation(TCloseOperationReq req) {
        Operation op = operations.remove(key(req.getOperationHandle().getOperationId()));
        if (op == null) {
            return new TCloseOperationResp(error(new IllegalArgumentException("Invalid OperationHandle")));
        }
        closeQuietly(op.rows);
        closeQuietly(op.statement);
        return new TCloseOperationResp(ok());
    }

    @Override
    public TGetResultSetMetadataResp GetResultSetMetadata(TGetResultSetMetadataReq req) {
        TGetResultSetMetadataResp resp = new TGetResultSetMetadataResp();
        try {
            resp.setSchema(withRows(operation(req.getOperationHandle())).schema);
            resp.setStatus(ok());
        } catch (Exception e) {
            resp.setStatus(error(e));
        }
        return resp;
    }

    /** fetchType 1 asks for the operation's log, which is empty here. */
    @Override
    public TFetchResultsResp FetchResults(TFetchResultsReq req) {
        TFetchResultsResp resp = new TFetchResultsResp();
        try {
            Operation op = operation(req.getOperationHandle());
            boolean columnar = op.session.protocol.getValue() >= TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V6.getValue();
            List<Object[]> rows = new ArrayList<Object[]>();
            TTableSchema schema = new TTableSchema(new ArrayList<TColumnDesc>());
            if (req.getFetchType() != 1) {
                withRows(op);
                schema = op.schema;
                op.onRow = RowSets.fetch(op.rows, op.onRow, schema, req.getMaxRows(), rows);
            }
            resp.setResults(RowSets.rowSet(schema, rows, op.fetched, columnar));
            op.fetched += rows.size();
            resp.setHasMoreRows(op.onRow && req.getFetchType() != 1);
            resp.setStatus(ok());
        } catch (Exception e) {
            resp.setStatus(error(e));
        }
        return resp;
    }

    // ---- metadata

    private interface MetadataCall {
        ResultSet run(DatabaseMetaData md) throws SQLException;
    }

    /** Runs a DatabaseMetaData call as an operation whose rows carry Hive's type and table type names. */
    private TOperationHandle metadata(TSessionHandle handle, TOperationType type, MetadataCall call) throws SQLException {
        Operation op = new Operation();
        op.session = session(handle);
        op.rows = hiveNames(call.run(op.session.connection.getMetaData()));
        return register(op, type);
    }

    @Override
    public TGetTypeInfoResp GetTypeInfo(TGetTypeInfoReq req) {
        TGetTypeInfoResp resp = new TGetTypeInfoResp();
        try {
            resp.setOperationHandle(metadata(req.getSessionHandle(), TOperationType.GET_TYPE_INFO, md -> md.getTypeInfo()));
            resp.setStatus(ok());
        } catch (Exception e) {
            resp.setStatus(error(e));
        }
        return resp;
    }

    @Override
    public TGetCatalogsResp GetCatalogs(TGetCatalogsReq req) {
        TGetCatalogsResp resp = new TGetCatalogsResp();
        try {
            resp.setOperationHandle(metadata(req.getSessionHandle(), TOperationType.GET_CATALOGS, md -> md.getCatalogs()));
            resp.setStatus(ok());
        } catch (Exception e) {
            resp.setStatus(error(e));
        }
        return resp;
    }

    @Override
    public TGetSchemasResp GetSchemas(TGetSchemasReq req) {
        TGetSchemasResp resp = new TGetSchemasResp();
        try {
            resp.setOperationHandle(metadata(req.getSessionHandle(), TOperationType.GET_SCHEMAS,
                    md -> md.getSchemas(null, req.getSchemaName())));
            resp.setStatus(ok());
        } catch (Exception e) {
            resp.setStatus(error(e));
        }
        return resp;
    }

    /** Hive has one catalog, so the catalog name filters nothing. */
    @Override
    public TGetTablesResp GetTables(TGetTablesReq req) {
        TGetTablesResp resp = new TGetTablesResp();
        try {
            String[] types = null;
            if (req.isSetTableTypes()) {
                types = req.getTableTypes().stream().map(t -> "TABLE".equalsIgnoreCase(t) ? "BASE TABLE" : t).toArray(String[]::new);
            }
            String[] tableTypes = types;
            resp.setOperationHandle(metadata(req.getSessionHandle(), TOperationType.GET_TABLES,
                    md -> md.getTables(null, req.getSchemaName(), req.getTableName(), tableTypes)));
            resp.setStatus(ok());
        } catch (Exception e) {
            resp.setStatus(error(e));
        }
        return resp;
    }

    @Override
    public TGetTableTypesResp GetTableTypes(TGetTableTypesReq req) {
        TGetTableTypesResp resp = new TGetTableTypesResp();
        try {
            resp.setOperationHandle(metadata(req.getSessionHandle(), TOperationType.GET_TABLE_TYPES, md -> md.getTableTypes()));
            resp.setStatus(ok());
        } catch (Exception e) {
            resp.setStatus(error(e));
        }
        return resp;
    }

    @Override
    public TGetColumnsResp GetColumns(TGetColumnsReq req) {
        TGetColumnsResp resp = new TGetColumnsResp();
        try {
            resp.setOperationHandle(metadata(req.getSessionHandle(), TOperationType.GET_COLUMNS,
                    md -> md.getColumns(null, req.getSchemaName(), req.getTableName(), req.getColumnName())));
            resp.setStatus(ok());
        } catch (Exception e) {
            resp.setStatus(error(e));
        }
        return resp;
    }

    @Override
    public TGetFunctionsResp GetFunctions(TGetFunctionsReq req) {
        TGetFunctionsResp resp = new TGetFunctionsResp();
        try {
            resp.setOperationHandle(metadata(req.getSessionHandle(), TOperationType.GET_FUNCTIONS,
                    md -> md.getFunctions(null, req.getSchemaName(), req.getFunctionName())));
            resp.setStatus(ok());
        } catch (Exception e) {
            resp.setStatus(error(e));
        }
        return resp;
    }

    @Override
    public TGetPrimaryKeysResp GetPrimaryKeys(TGetPrimaryKeysReq req) {
        TGetPrimaryKeysResp resp = new TGetPrimaryKeysResp();
        try {
            resp.setOperationHandle(metadata(req.getSessionHandle(), TOperationType.GET_FUNCTIONS,
                    md -> md.getPrimaryKeys(null, req.getSchemaName(), req.getTableName())));
            resp.setStatus(ok());
        } catch (Exception e) {
            resp.setStatus(error(e));
        }
        return resp;
    }

    @Override
    public TGetCrossReferenceResp GetCrossReference(TGetCrossReferenceReq req) {
        TGetCrossReferenceResp resp = new TGetCrossReferenceResp();
        try {
            resp.setOperationHandle(metadata(req.getSessionHandle(), TOperationType.GET_FUNCTIONS,
                    md -> md.getCrossReference(null, req.getParentSchemaName(), req.getParentTableName(),
                            null, req.getForeignSchemaName(), req.getForeignTableName())));
            resp.setStatus(ok());
        } catch (Exception e) {
            resp.setStatus(error(e));
        }
        return resp;
    }

    // ---- what a HiveServer2 without Kerberos or uploads answers

    @Override
    public TGetDelegationTokenResp GetDelegationToken(TGetDelegationTokenReq req) {
        return new TGetDelegationTokenResp(error(new UnsupportedOperationException("Delegation token only supported over kerberos authentication")));
    }

    @Override
    public TCancelDelegationTokenResp CancelDelegationToken(TCancelDelegationTokenReq req) {
        return new TCancelDelegationTokenResp(error(new UnsupportedOperationException("Delegation token only supported over kerberos authentication")));
    }

    @Override
    public TRenewDelegationTokenResp RenewDelegationToken(TRenewDelegationTokenReq req) {
        return new TRenewDelegationTokenResp(error(new UnsupportedOperationException("Delegation token only supported over kerberos authentication")));
    }

    @Override
    public TGetQueryIdResp GetQueryId(TGetQueryIdReq req) throws TException {
        return new TGetQueryIdResp(key(req.getOperationHandle().getOperationId()).toString());
    }

    @Override
    public TSetClientInfoResp SetClientInfo(TSetClientInfoReq req) {
        return new TSetClientInfoResp(ok());
    }

    @Override
    public TUploadDataResp UploadData(TUploadDataReq req) throws TException {
        throw new TApplicationException(TApplicationException.UNKNOWN_METHOD, "UploadData is not served");
    }

    @Override
    public TDownloadDataResp DownloadData(TDownloadDataReq req) throws TException {
        throw new TApplicationException(TApplicationException.UNKNOWN_METHOD, "DownloadData is not served");
    }

    // ---- helpers

    private TOperationHandle register(Operation op, TOperationType type) throws SQLException {
        THandleIdentifier id = newId();
        op.handle = new TOperationHandle(id, type, op.rows != null);
        if (op.modified >= 0) {
            op.handle.setModifiedRowCount(op.modified);
        }
        if (op.rows != null) {
            op.schema = RowSets.schema(op.rows.getMetaData());
            op.onRow = op.rows.next();
        }
        operations.put(key(id), op);
        return op.handle;
    }

    private Session session(TSessionHandle handle) {
        Session session = sessions.get(key(handle.getSessionId()));
        if (session == null) {
            throw new IllegalArgumentException("Invalid SessionHandle");
        }
        return session;
    }

    private Operation operation(TOperationHandle handle) {
        Operation op = operations.get(key(handle.getOperationId()));
        if (op == null) {
            throw new IllegalArgumentException("Invalid OperationHandle");
        }
        return op;
    }

    private static Operation withRows(Operation op) {
        if (op.rows == null) {
            throw new IllegalStateException("The operation has no result set");
        }
        return op;
    }

    /** H2's metadata rows with Hive's names: "TABLE" for a base table, and the Hive type in TYPE_NAME. */
    private static ResultSet hiveNames(ResultSet source) throws SQLException {
        try (ResultSet src = source) {
            ResultSetMetaData md = src.getMetaData();
            SimpleResultSet out = new SimpleResultSet();
            int tableType = -1, typeName = -1, dataType = -1, size = -1;
            for (int i = 1; i <= md.getColumnCount(); i++) {
                String label = md.getColumnLabel(i).toUpperCase();
                out.addColumn(label, md.getColumnType(i), md.getPrecision(i), md.getScale(i));
                tableType = "TABLE_TYPE".equals(label) ? i - 1 : tableType;
                typeName = "TYPE_NAME".equals(label) ? i - 1 : typeName;
                dataType = "DATA_TYPE".equals(label) ? i - 1 : dataType;
                size = "COLUMN_SIZE".equals(label) || "PRECISION".equals(label) ? i - 1 : size;
            }
            while (src.next()) {
                Object[] row = new Object[md.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = src.getObject(i + 1);
                }
                if (tableType >= 0 && "BASE TABLE".equals(row[tableType])) {
                    row[tableType] = "TABLE";
                }
                if (typeName >= 0 && dataType >= 0 && row[dataType] != null) {
                    int precision = size >= 0 && row[size] != null ? ((Number) row[size]).intValue() : 0;
                    row[typeName] = RowSets.typeName(RowSets.hiveType(((Number) row[dataType]).intValue(), precision));
                }
                out.addRow(row);
            }
            return out;
        }
    }

    private static SimpleResultSet textColumns(String... names) {
        SimpleResultSet rs = new SimpleResultSet();
        for (String name : names) {
            rs.addColumn(name, Types.VARCHAR, Integer.MAX_VALUE, 0);
        }
        return rs;
    }

    /** A Hive identifier: backquotes dropped, case folded. */
    private static String name(String identifier) {
        return identifier.replace("`", "").toLowerCase();
    }

    /** A Hive LIKE pattern ('*' for any text) as a JDBC one; none matches all. */
    private static String pattern(String hivePattern) {
        return hivePattern == null ? null : hivePattern.replace('*', '%');
    }

    private static THandleIdentifier newId() {
        return new THandleIdentifier(bytes(UUID.randomUUID()), bytes(UUID.randomUUID()));
    }

    private static ByteBuffer bytes(UUID uuid) {
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).flip();
    }

    private static UUID key(THandleIdentifier id) {
        ByteBuffer guid = ByteBuffer.wrap(id.getGuid());
        return new UUID(guid.getLong(), guid.getLong());
    }

    private static TStatus ok() {
        return new TStatus(TStatusCode.SUCCESS_STATUS);
    }

    private static TStatus error(Exception e) {
        TStatus status = new TStatus(TStatusCode.ERROR_STATUS);
        status.setErrorMessage(String.valueOf(e.getMessage()));
        if (e instanceof SQLException) {
            status.setSqlState(((SQLException) e).getSQLState());
            status.setErrorCode(((SQLException) e).getErrorCode());
        }
        return status;
    }

    private static void closeQuietly(AutoCloseable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            // closing what is gone already
        }
    }
}
