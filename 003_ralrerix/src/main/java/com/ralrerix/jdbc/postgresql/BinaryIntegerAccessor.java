package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Integer values in binary format.
 */
public class BinaryIntegerAccessor extends DataAccessor {

    public BinaryIntegerAccessor(PostgreSQLImplConnection connection) {
        super(connection);
    }

    @Override
    protected String text() {
        // The cast keeps the low 32 bits, so 0xFFFFFFFF reads as -1.
        return String.valueOf((int) bigEndian());
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        // SQL NULL gives null, not 0.
        return data == null ? null : Integer.valueOf((int) bigEndian());
    }
}
