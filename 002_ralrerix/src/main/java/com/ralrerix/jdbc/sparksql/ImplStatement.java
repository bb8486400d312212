package com.ralrerix.jdbc.sparksql;

import com.ralrerix.jdbc.oraclebase.ColumnList;
import com.ralrerix.jdbc.sparksql.network.NetworkConnection;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Session;
import com.ralrerix.jdbc.sparksqlbase.BaseExceptionFactory;
import com.ralrerix.jdbc.sparksqlbase.BaseImplStatement;

import java.sql.SQLException;
import java.util.List;

/**
 * The protocol statement of the SparkSQL driver: the session it runs in, whose calls carry out its
 * own.
 */
public class ImplStatement extends BaseImplStatement {
    private static String footprint = "$Revision: #1 $";

    /**
     * This is set through setSession. Every call below needs it set first, and it must be a
     * Server2Session.
     */
    public ImplSession session;
    final NetworkConnection network;
    public final BaseExceptionFactory exceptions;

    public ImplStatement(NetworkConnection network, int maxRows, int timeout, BaseExceptionFactory exceptions) {
        super(maxRows, timeout);
        this.network = network;
        this.exceptions = exceptions;
    }

    public void setSession(Server2Session session) {
        this.session = session;
    }

    /**
     * The result is whether the run produced rows, as the session reports. The update count is
     * read separately.
     */
    public boolean execute(String sql) throws SQLException {
        session.execute(sql);
        return ((Server2Session) session).hasRows();
    }

    public ColumnList getColumns() throws SQLException {
        return ((Server2Session) session).describe();
    }

    /**
     * count is handed to the session as is. How many rows come back is the session's decision.
     */
    public List<Object[]> fetch(int count) throws SQLException {
        return ((Server2Session) session).fetch(count);
    }

    public int getUpdateCount() {
        return ((Server2Session) session).getUpdateCount();
    }

    /**
     * Only the session's operation is closed here. The session and the network connection stay
     * open.
     */
    public void close() throws SQLException {
        ((Server2Session) session).closeOperation();
    }
}
