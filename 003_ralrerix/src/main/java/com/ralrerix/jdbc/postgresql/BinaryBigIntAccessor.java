package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Bigint values in binary format.
 */
public class BinaryBigIntAccessor extends DataAccessor {

    public BinaryBigIntAccessor(PostgreSQLImplConnection connection) {
        super(connection);
    }

    @Override
    protected String text() {
        // The value as a decimal string, for example "-42".
        return String.valueOf(bigEndian());
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        // SQL NULL (data null) gives null, not 0.
        return data == null ? null : Long.valueOf(bigEndian());
    }
}
