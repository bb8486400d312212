package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Double precision values in binary format.
 */
public class BinaryDoubleAccessor extends DataAccessor {

    public BinaryDoubleAccessor(PostgreSQLImplConnection connection) {
        super(connection);
    }

    @Override
    protected String text() {
        // The 64 bits are IEEE 754: 0x3FF0000000000000 gives 1.0.
        return String.valueOf(Double.longBitsToDouble(bigEndian()));
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        // SQL NULL gives null, not 0.0.
        return data == null ? null : Double.valueOf(Double.longBitsToDouble(bigEndian()));
    }
}
