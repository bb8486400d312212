package com.ralrerix.jdbc.postgresqlbase;

import com.ralrerix.jdbcx.postgresqlbase.BaseConnectionWrapper;
import com.ralrerix.jdbcx.postgresqlbase.BasePooledConnection;
import com.ralrerix.jdbcx.postgresqlbase.CallableStatementWrapper;
import com.ralrerix.jdbcx.postgresqlbase.ConnectionSource;
import com.ralrerix.jdbcx.postgresqlbase.DatabaseMetaDataWrapper;
import com.ralrerix.jdbcx.postgresqlbase.PreparedStatementWrapper;
import com.ralrerix.jdbcx.postgresqlbase.ResultSetWrapper;
import com.ralrerix.jdbcx.postgresqlbase.SourceConnection;
import com.ralrerix.jdbcx.postgresqlbase.StatementWrapper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates the driver's objects (connections, statements, metadata, error factories, pooled
 * connections). A driver named X has its protocol in com.ralrerix.jdbc.&lt;x&gt;.XImplConnection.
 */
public class DriverFactory implements BaseClassCreator {

    /**
     * The one shared instance, also used through DatabaseInfo and DatabaseMetaDataInfo.
     */
    public static final DriverFactory instance = new DriverFactory();

    public static boolean supportsBatchPerformanceWorkaround() {
        return false;
    }

    public static BaseURLParser getUrlParser(String serverType) {
        // serverType is not consulted. Each call builds a new parser.
        return new BaseURLParserImpl();
    }

    public static ProtocolConnection createProtocol(String serverType) {
        // Example: "PostgreSQL" gives com.ralrerix.jdbc.postgresql.PostgreSQLImplConnection. The
        // package is lower-cased, while the class name keeps the case as given.
        String name = "com.ralrerix.jdbc." + serverType.toLowerCase() + "." + serverType + "ImplConnection";
        try {
            // The class needs a no-argument constructor reachable from here. A missing class or
            // constructor becomes an unchecked IllegalStateException. A class that is not a
            // ProtocolConnection fails with ClassCastException.
            return (ProtocolConnection) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No protocol for " + serverType, e);
        }
    }

    public BaseConnection createConnection() {
        return new BaseConnection();
    }

    public StatementImpl createStatement(BaseConnection connection, int type, int concurrency, int holdability)
            throws SQLException {
        return new StatementImpl(connection, type, concurrency, holdability);
    }

    public PreparedStatementImpl createPrepared(BaseConnection connection, String sql, int type, int concurrency,
            int holdability, boolean generatedKeysRequested, GeneratedKeyMap keyMap, String[] keyNames) throws SQLException {
        return new PreparedStatementImpl(connection, sql, type, concurrency, holdability, generatedKeysRequested, keyMap,
                keyNames);
    }

    public CallableStatementImpl createCallable(BaseConnection connection, String sql, int type, int concurrency,
            int holdability) throws SQLException {
        return new CallableStatementImpl(connection, sql, type, concurrency, holdability);
    }

    /** Distributed transaction calls are not offered by this driver. */
    public CallableStatement createDtcCall(Connection connection) throws SQLException {
        // The connection must be a BaseConnection, or the cast throws ClassCastException. 6003
        // reports that "ddtc" is not supported.
        throw ((BaseConnection) connection).getErrorFactory().createException(6003, new String[] {"ddtc"});
    }

    public BaseDatabaseMetaData createMetaData(BaseConnection connection, DatabaseMetaDataInfo info) {
        return new BaseDatabaseMetaData(connection, info);
    }

    public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection, ConnectionOptions options) {
        // options is ignored and no DatabaseMetaDataInfo is passed.
        return new BaseDatabaseMetaData(connection, null);
    }

    public ErrorFactory createErrorFactory(String driverName) throws SQLException {
        // Errors from this factory are built on shared messages.
        return new ErrorFactory(new BaseMessages(driverName), true);
    }

    public ErrorFactory createErrorFactoryFromMessages(BaseMessages messages, boolean isShared) {
        return new ErrorFactory(messages, isShared);
    }

    public ExceptionHandler createExceptionHandler(String databaseType) throws SQLException {
        // Builds new messages for each call, keyed by the database type.
        return new ExceptionHandler(databaseType, new BaseMessages(databaseType));
    }

    public ExceptionHandler recreateExceptionHandler(String databaseType, BaseMessages settings) throws SQLException {
        return new ExceptionHandler(databaseType, settings);
    }

    public BasePooledConnection createPooledConnection(BaseConnection con) {
        return new BasePooledConnection(con);
    }

    public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection con, ErrorFactory errorFactory) {
        return new BaseConnectionWrapper(con, errorFactory);
    }

    // types this creator names that the driver does not build

    public SourceConnection createSourceConnection(ConnectionSource source, BaseConnection connection) {
        // Each method below only throws UnsupportedOperationException naming itself.
        throw new UnsupportedOperationException("createSourceConnection");
    }

    public StatementHandle createStatementHandle(BaseConnection connection, String cursorName, int type, int concurrency,
            int holdability) {
        throw new UnsupportedOperationException("createStatementHandle");
    }

    public ParameterBinder createParameterBinder(StatementHandle dbRequest, ColumnInfo panelToUse) {
        throw new UnsupportedOperationException("createParameterBinder");
    }

    public ConnectionWrapperFactory createWrapperFactory(Connection connection) {
        throw new UnsupportedOperationException("createWrapperFactory");
    }

    public CallableWrapper createSpyMessages(SpyMessages connection) {
        throw new UnsupportedOperationException("createSpyMessages");
    }

    public StatementContext createStatementContext(BaseConnection connection, String cursorName, int type,
            int concurrency, int holdability, boolean setup, StatementSettings options, String[] initialSequences) {
        throw new UnsupportedOperationException("createStatementContext");
    }

    public ResultSetContext createResultSetContext(StatementContext parentStatement, ColumnInfo initializeTo) {
        throw new UnsupportedOperationException("createResultSetContext");
    }

    public ResultSetWrapperFactory createResultSetWrapper(StatementOptions statementOptions, StatementSettings results,
            ResultSetOptions initializeTo) {
        throw new UnsupportedOperationException("createResultSetWrapper");
    }

    public WrapperFactory createWrapper(Object defaultDataSource, ErrorFactory e) {
        throw new UnsupportedOperationException("createWrapper");
    }

    public StatementOptions createStatementOptions(BaseConnection connection, int type, int concurrency, int holdability) {
        throw new UnsupportedOperationException("createStatementOptions");
    }

    public CallableStatementWrapper createCallableWrapper(BaseConnectionWrapper connection, CallableStatement statement) {
        throw new UnsupportedOperationException("createCallableWrapper");
    }

    public DatabaseMetaDataWrapper createMetaDataWrapper(DatabaseMetaData metaData, BaseConnectionWrapper connection) {
        throw new UnsupportedOperationException("createMetaDataWrapper");
    }

    public PreparedStatementWrapper createPreparedWrapper(BaseConnectionWrapper connection, PreparedStatement statement) {
        throw new UnsupportedOperationException("createPreparedWrapper");
    }

    public ResultSetWrapper createResultSetWrapperWithStatement(StatementWrapper statement, ResultSet resultSet,
            BaseConnectionWrapper connection) {
        throw new UnsupportedOperationException("createResultSetWrapperWithStatement");
    }

    public ResultSetWrapper createResultSetWrapperFor(ResultSet resultSet, BaseConnectionWrapper connection) {
        throw new UnsupportedOperationException("createResultSetWrapperFor");
    }

    public StatementWrapper createStatementWrapper(BaseConnectionWrapper connection, Statement statement) {
        throw new UnsupportedOperationException("createStatementWrapper");
    }
}
