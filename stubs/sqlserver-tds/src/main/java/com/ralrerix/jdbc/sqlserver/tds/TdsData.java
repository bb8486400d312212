package com.ralrerix.jdbc.sqlserver.tds;

import java.sql.SQLException;

/**
 * Stand-in (SQL Server TDS protocol layer): a column value of a reply row. No reply is ever read
 * here (no login succeeds), so a value is only had once a row has been.
 */
public class TdsData {

    private SQLException noRow() {
        return new SQLException("The TDS protocol is not available (stand-in): no row has been read.", "24000");
    }

    public boolean isNull() throws SQLException {
        throw noRow();
    }

    public int getInt(Object exceptions) throws SQLException {
        throw noRow();
    }

    public int toInt() throws SQLException {
        throw noRow();
    }

    public String getString() throws SQLException {
        throw noRow();
    }

    public byte[] getBytes() throws SQLException {
        throw noRow();
    }
}
