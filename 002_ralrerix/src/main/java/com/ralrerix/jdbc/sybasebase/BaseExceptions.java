package com.ralrerix.jdbc.sybasebase;

import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;
import com.ralrerix.jdbc.sybase.tds.ExceptionSource;

import java.sql.SQLException;

/**
 * The error factory of a connection in the forms the Sybase implementation and its protocol layer
 * call: by message id with arguments, SQLState and vendor code, or from a cause.
 */
public class BaseExceptions implements ExceptionSource {
    private static String footprint = "$Revision: #1 $";

    private final ErrorFactory factory;

    public BaseExceptions(ErrorFactory factory) {
        this.factory = factory;
    }

    public SQLException createException(int id) {
        return factory.createException(id);
    }

    public SQLException createException(int id, String sqlState) {
        return factory.createException(id, sqlState);
    }

    public SQLException createException(int id, String[] args, String sqlState) {
        return factory.createException(id, args, sqlState);
    }

    public SQLException createException(int id, String[] args, String sqlState, int vendorCode) {
        SQLException e = factory.createException(id, args, sqlState);
        SQLException withCode = new SQLException(e.getMessage(), e.getSQLState(), vendorCode);
        withCode.initCause(e.getCause());
        return withCode;
    }

    public SQLException createException(Exception cause) {
        return factory.createException(cause);
    }

    public SQLException createException(Exception cause, String sqlState) {
        SQLException e = factory.createException(cause);
        return new SQLException(e.getMessage(), sqlState, e.getErrorCode(), cause);
    }

    /** The given exception as the cause of message id, with the vendor code and SQLState given. */
    public SQLException createException(SQLException cause, int vendorCode, int id, String sqlState) {
        SQLException e = factory.createException(id, new String[] {cause.getMessage()}, sqlState);
        return new SQLException(e.getMessage(), sqlState, vendorCode, cause);
    }
}
