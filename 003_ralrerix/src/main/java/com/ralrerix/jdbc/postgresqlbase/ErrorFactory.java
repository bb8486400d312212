package com.ralrerix.jdbc.postgresqlbase;

import com.ralrerix.postgresqlutil.UtilException;

import java.sql.SQLException;

/**
 * Builds the driver's SQLExceptions from its message bundles: the text of a message number, its
 * arguments applied, with the driver prefix, the SQLState (HY000 when none is given) and the
 * message number as vendor code.
 */
public class ErrorFactory {

    public BaseMessages messages;
    /**
     * Stored only; nothing here reads it except isShared.
     */
    private final boolean shared;
    protected BaseConnection connection;

    public ErrorFactory(BaseMessages messages, boolean shared) {
        this.messages = messages;
        this.shared = shared;
    }

    public BaseMessages getMessages() {
        return messages;
    }

    public boolean isShared() {
        return shared;
    }

    public void setConnection(BaseConnection connection) {
        this.connection = connection;
    }

    public BaseMessages getMessageSource() {
        return messages;
    }

    public SQLException createException(int id, String[] args, String sqlState) {
        // A null SQLState becomes HY000. The message number doubles as the vendor code, so callers
        // can match on getErrorCode().
        return new SQLException(messages.getMessage(id, args, false), sqlState == null ? "HY000" : sqlState, id);
    }

    public SQLException createException(int id) {
        return createException(id, null, null);
    }

    public SQLException createException(int id, String[] args) {
        return createException(id, args, null);
    }

    public SQLException createException(int id, String sqlState) {
        return createException(id, null, sqlState);
    }

    /** Message id over the cause, which is chained as the next exception. */
    public SQLException createException(SQLException cause, int id) {
        // The cause must not be null. Its text becomes the message argument and its SQLState is
        // kept; a null SQLState there still falls back to HY000.
        SQLException e = createException(id, new String[] {cause.getMessage()}, cause.getSQLState());
        e.setNextException(cause);
        return e;
    }

    public SQLException createException(SQLException cause, int vendorCode, int id) {
        return createException(cause, id);
    }

    /** Any other failure, reported under message 6001 with its text. */
    public SQLException createException(Throwable t) {
        // An SQLException is returned as it is, not wrapped, so its own SQLState and vendor code
        // survive.
        if (t instanceof SQLException)
            return (SQLException) t;
        // toString is the fallback for a null message, so the argument always names at least the
        // exception class.
        String text = t.getMessage() == null ? t.toString() : t.getMessage();
        SQLException e = createException(6001, new String[] {text});
        e.initCause(t);
        return e;
    }

    /** An error the server reported, under the driver's prefix with the server's SQLState. */
    public SQLException createServerException(String serverMessage, String sqlState) {
        // The server's SQLState is passed as given; unlike createException, there is no HY000
        // fallback when it is null.
        return new SQLException(messages.getMessage(7010, new String[] {serverMessage}, true), sqlState, 7010);
    }

    public SQLException createError(int id) {
        return createException(id);
    }

    // the names the protocol connections use

    public SQLException create(int id) {
        return createException(id);
    }

    public SQLException create(int id, String[] args) {
        return createException(id, args);
    }

    public SQLException create(int id, String sqlState) {
        return createException(id, sqlState);
    }

    public SQLException create(int id, String[] args, String sqlState) {
        return createException(id, args, sqlState);
    }

    /**
     * Goes through the Throwable overload, so it is reported under 6001 unless it already is an
     * SQLException.
     */
    public SQLException create(UtilException e) {
        return createException(e);
    }
}
