package com.ralrerix.impala.hivecommon.jdbc42;

import com.ralrerix.impala.hivecommon.core.HiveJDBCStatement;
import com.ralrerix.impala.jdbc.common.SConnection;
import com.ralrerix.impala.jdbc.jdbc42.S42Statement;

/**
 * JDBC 4.2 statement of the Hive family drivers: the SDK's JDBC 4.2 statement over the driver's
 * DSI statement.
 */
public class Hive42Statement extends S42Statement
{
    public Hive42Statement(HiveJDBCStatement statement, SConnection connection, int statementType)
    {
        super(statement, connection, statementType);
    }
}
