package com.ralrerix.jdbc.sparksqlbase;

import com.ralrerix.jdbc.oraclebase.ErrorFactory;
import com.ralrerix.sparksqlutil.UtilException;

import java.sql.SQLException;

/**
 * The error factory of a connection, in the forms the SparkSQL driver calls.
 */
public class BaseExceptionFactory {
    private static String footprint = "$Revision: #1 $";

    final ErrorFactory errors;

    public BaseExceptionFactory(ErrorFactory errors) {
        this.errors = errors;
    }

    public SQLException create(int id) {
        return errors.create(id);
    }

    public SQLException create(int id, String[] args) {
        return errors.create(id, args);
    }

    public SQLException create(int id, String[] args, String sqlState) {
        return errors.create(id, args, sqlState);
    }

    public SQLException create(int id, String sqlState) {
        return errors.create(id, sqlState);
    }

    /** A server error under a driver message: the server's SQLState and error code. */
    public SQLException create(int id, String[] args, String sqlState, int vendorCode) {
        // The server's SQLState and vendor code go on the exception in place of the driver's own.
        return errors.getVendorException(id, args, sqlState, vendorCode);
    }

    /** A failure of the Kerberos login: message 6001 with its text. */
    public SQLException create(UtilException e) {
        // 08001: the connection could not be established.
        return errors.create(6001, new String[] {e.getMessage()}, "08001");
    }

    // ---- the same, in the forms the Hive driver calls

    public SQLException createException(int id) {
        // Each of these delegates to the matching create, so both sets of names give the same
        // exceptions.
        return create(id);
    }

    public SQLException createExceptionWithArgs(int id, String[] args) {
        return create(id, args);
    }

    public SQLException createExceptionWithArgsAndState(int id, String[] args, String sqlState) {
        return create(id, args, sqlState);
    }

    public SQLException createExceptionWithState(int id, String sqlState) {
        return create(id, sqlState);
    }

    public SQLException wrapException(UtilException e) {
        return create(e);
    }
}
