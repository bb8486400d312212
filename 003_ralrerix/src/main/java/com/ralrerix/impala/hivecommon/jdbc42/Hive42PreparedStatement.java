package com.ralrerix.impala.hivecommon.jdbc42;

import com.ralrerix.impala.hivecommon.core.HiveJDBCStatement;
import com.ralrerix.impala.jdbc.common.SConnection;
import com.ralrerix.impala.jdbc.jdbc42.S42PreparedStatement;

import java.sql.SQLException;

/**
 * JDBC 4.2 prepared statement of the Hive family drivers: the SDK's JDBC 4.2 prepared statement
 * over the driver's DSI statement.
 */
public class Hive42PreparedStatement extends S42PreparedStatement
{
    public Hive42PreparedStatement(String sql, HiveJDBCStatement statement, SConnection connection, int statementType)
        throws SQLException
    {
        super(sql, statement, connection, statementType);
    }
}
