package com.ralrerix.jdbc.sqlserver.tds;

import com.ralrerix.jdbc.sqlserver.TdsInput;
import com.ralrerix.jdbc.sqlserver.TdsOutput;

/**
 * Stand-in (SQL Server TDS protocol layer): a message exchanged on a TDS connection (the login may
 * move it to another connection).
 */
public class TdsMessage {

    public TdsConnection connection;
    protected final TdsOutput output;
    protected final TdsInput input;

    public TdsMessage(TdsConnection connection, TdsOutput output, TdsInput input) {
        this.connection = connection;
        this.output = output;
        this.input = input;
    }
}
