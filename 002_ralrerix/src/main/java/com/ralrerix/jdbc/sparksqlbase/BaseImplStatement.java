package com.ralrerix.jdbc.sparksqlbase;

import com.ralrerix.jdbc.oraclebase.BulkLoad;
import com.ralrerix.jdbc.oraclebase.ColumnList;
import com.ralrerix.jdbc.oraclebase.ImplStatement;

import java.sql.SQLException;
import java.util.List;

/**
 * The protocol side of a statement (the base's protocol statement): its row limit and timeout, and
 * the calls a JDBC statement and the catalog services make on the server: a statement is run, the
 * columns and rows of the last call are read, and the call is ended.
 */
public abstract class BaseImplStatement extends ImplStatement {
    private static String footprint = "$Revision: #1 $";

    /** The rows a fetch asks for when no fetch size is set. */
    public static final int FETCH_SIZE = 1000;

    /**
     * Both are fixed when the statement is made and never change after. The catalog side makes its
     * statements with 0 for each.
     */
    protected final int maxRows;
    protected final int timeout;

    public BaseImplStatement(int maxRows, int timeout) {
        this.maxRows = maxRows;
        this.timeout = timeout;
    }

    /** Runs sql on the server; whether it gives rows. */
    public abstract boolean execute(String sql) throws SQLException;

    /** The columns of the rows of the last call. */
    public abstract ColumnList getColumns() throws SQLException;

    /** Up to count more rows of the last call; none once all are read. */
    public abstract List<Object[]> fetch(int count) throws SQLException;

    /** The rows the last call changed. */
    public abstract int getUpdateCount() throws SQLException;

    /** Ends the last call on the server. */
    public abstract void close() throws SQLException;

    /** Batches run statement by statement: no bulk load. */
    public BulkLoad getBulkLoad() {
        return null;
    }
}
