package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Smallint values in binary format.
 */
public class DriverFactory extends DataAccessor {

    public DriverFactory(PostgreSQLImplConnection connection) {
        super(connection);
    }

    @Override
    protected String text() {
        // The (short) cast keeps the low 16 bits with their sign, so the bytes FF FE read as -2.
        return String.valueOf((short) bigEndian());
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        // The value comes back as an Integer widened from the short. SQL NULL gives null.
        return data == null ? null : Integer.valueOf((short) bigEndian());
    }
}
