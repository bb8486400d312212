package com.ralrerix.impala.hivecommon.jdbc42;

import com.ralrerix.impala.hivecommon.core.HiveJDBCStatement;
import com.ralrerix.impala.hivecommon.core.IHadoopStatement;
import com.ralrerix.impala.jdbc.common.SConnection;
import com.ralrerix.impala.jdbc.jdbc42.S42PreparedStatement;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * JDBC 4.2 prepared statement of the Hive drivers, with the YARN ATS id of its query
 * (IHadoopStatement).
 */
public class Hive42PreparedStatement extends S42PreparedStatement implements IHadoopStatement {
    public Hive42PreparedStatement(String sql, HiveJDBCStatement statement, SConnection connection,
            int resultSetType) throws SQLException {
        super(sql, statement, connection, resultSetType);
    }

    /**
     * A prepared statement runs its own query only: refused as executeQuery(String) is.
     */
    @Override
    public ResultSet executeAsync(String hiveQlStatement) throws SQLException {
        return executeQuery(hiveQlStatement);
    }

    @Override
    public String getYarnATSGuid() {
        // Same lookup as Hive42Statement: null until the query executor is one of the two Hive
        // executors that carry an ATS id.
        return Hive42Statement.yarnATSGuid(getQueryExecutor());
    }
}
