package com.ralrerix.jdbc.greenplumbase;

import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * The error factory of a connection, with the forms the Greenplum driver calls.
 */
public class ExceptionFactory extends ErrorFactory {
    private static String footprint = "$Revision: #1 $";

    public ExceptionFactory(ErrorFactory factory) {
        // Takes the given factory's messages and shared flag, but builds a new factory object.
        super(factory.getMessages(), factory.isShared());
    }

    public SQLException createExceptionWithState(int id, String[] args, String sqlState) {
        // Differs from createExceptionForState only in carrying message arguments.
        return createException(id, args, sqlState);
    }

    public SQLException createExceptionForState(int id, String sqlState) {
        return createException(id, sqlState);
    }
}
