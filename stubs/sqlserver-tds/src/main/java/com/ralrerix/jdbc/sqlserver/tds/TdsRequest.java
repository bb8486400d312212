package com.ralrerix.jdbc.sqlserver.tds;

import com.ralrerix.jdbc.sqlserver.ColumnDescription;
import com.ralrerix.jdbc.sqlserver.TdsInput;
import com.ralrerix.jdbc.sqlserver.TdsOutput;

import java.sql.SQLException;

/**
 * Stand-in (SQL Server TDS protocol layer): a request on a TDS connection (SQL text, or the packet
 * in packetWriter) whose reply columns and rows are read after it is submitted. Submitting needs a
 * logged-in session, which no connection here has.
 */
public class TdsRequest extends TdsMessage {

    public final TdsPacketWriter packetWriter = new TdsPacketWriter();
    public ColumnDescription[] columns = new ColumnDescription[0];
    private String sql;

    public TdsRequest(TdsConnection connection, TdsOutput output, TdsInput input) {
        super(connection, output, input);
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void setStatement(Object statement) {
    }

    public void submit(int replyMode, Object warnings) throws SQLException {
        throw connection.notLoggedIn();
    }

    public boolean nextRow(Object warnings) throws SQLException {
        throw connection.notLoggedIn();
    }

    public ColumnDescription getColumn(int index) throws SQLException {
        if (index < 1 || index > columns.length)
            throw new SQLException("Column " + index + " is not in the reply.", "07009");
        return columns[index - 1];
    }

    public ColumnDescription getColumnAs(int index, int type) throws SQLException {
        return getColumn(index);
    }

    public void close() {
    }
}
