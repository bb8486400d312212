package com.ralrerix.impala.hivecommon.jdbc42;

import com.ralrerix.impala.dsi.dataengine.interfaces.IQueryExecutor;
import com.ralrerix.impala.hivecommon.core.HiveJDBCStatement;
import com.ralrerix.impala.hivecommon.core.IHadoopStatement;
import com.ralrerix.impala.hivecommon.dataengine.HiveJDBCDSIExtQueryExecutor;
import com.ralrerix.impala.hivecommon.dataengine.HiveJDBCNativeQueryExecutor;
import com.ralrerix.impala.jdbc.common.SConnection;
import com.ralrerix.impala.jdbc.jdbc42.S42Statement;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * JDBC 4.2 statement of the Hive drivers: asynchronous execution and the YARN ATS id of the last
 * query (IHadoopStatement).
 */
public class Hive42Statement extends S42Statement implements IHadoopStatement {
    public Hive42Statement(HiveJDBCStatement statement, SConnection connection, int resultSetType) {
        super(statement, connection, resultSetType);
    }

    /**
     * Submits the query and returns without waiting for it to finish: the result set's first
     * fetch waits for the operation.
     */
    @Override
    public ResultSet executeAsync(String hiveQlStatement) throws SQLException {
        // m_statement is the HiveJDBCStatement the constructor was given.
        HiveJDBCStatement statement = (HiveJDBCStatement) m_statement;
        // The flag is on only for this call. The finally clears it even when executeQuery throws,
        // so a later executeQuery on this statement runs synchronously again.
        statement.setAsyncExecution(true);
        try {
            return executeQuery(hiveQlStatement);
        } finally {
            statement.setAsyncExecution(false);
        }
    }

    @Override
    public String getYarnATSGuid() {
        return yarnATSGuid(getQueryExecutor());
    }

    /**
     * The YARN ATS id of the operation the executor ran, or null before a query ran.
     */
    static String yarnATSGuid(IQueryExecutor executor) {
        // Only these two executors carry an ATS id. Any other executor gives null, and so does a
        // null executor, since instanceof is false for null.
        if (executor instanceof HiveJDBCDSIExtQueryExecutor) {
            return ((HiveJDBCDSIExtQueryExecutor) executor).getYarnATSGuid();
        }
        if (executor instanceof HiveJDBCNativeQueryExecutor) {
            return ((HiveJDBCNativeQueryExecutor) executor).getYarnATSGuid();
        }
        return null;
    }
}
