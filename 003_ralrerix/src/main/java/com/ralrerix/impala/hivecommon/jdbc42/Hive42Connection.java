package com.ralrerix.impala.hivecommon.jdbc42;

import com.ralrerix.impala.dsi.core.interfaces.IConnection;
import com.ralrerix.impala.jdbc.jdbc42.S42Connection;

import java.sql.SQLException;

/**
 * JDBC 4.2 connection of the Hive family drivers: the SDK's JDBC 4.2 connection over the driver's
 * DSI connection.
 */
public class Hive42Connection extends S42Connection
{
    public Hive42Connection(IConnection connection, String catalog) throws SQLException
    {
        super(connection, catalog);
    }
}
