package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Real values in binary format.
 */
public class BinaryRealAccessor extends DataAccessor {

    public BinaryRealAccessor(PostgreSQLImplConnection connection) {
        super(connection);
    }

    @Override
    protected String text() {
        // The low 32 bits are IEEE 754 float bits: 0x3F800000 gives 1.0.
        return String.valueOf(Float.intBitsToFloat((int) bigEndian()));
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        // SQL NULL gives null, not 0.0.
        return data == null ? null : Float.valueOf(Float.intBitsToFloat((int) bigEndian()));
    }
}
