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

    /** A failure of the Kerberos login: message 6001 with its text. */
    public SQLException create(UtilException e) {
        return errors.create(6001, new String[] {e.getMessage()}, "08001");
    }
}
