package com.ralrerix.jdbc.sqlserver.tds;

import com.ralrerix.jdbc.sqlserver.TdsInput;
import com.ralrerix.jdbc.sqlserver.TdsOutput;

/**
 * Stand-in (SQL Server TDS protocol layer): a session on a TDS connection, for the statements of
 * the connection.
 */
public class TdsSession extends TdsMessage {

    public TdsSession(TdsConnection connection, TdsOutput output, TdsInput input) {
        super(connection, output, input);
    }
}
