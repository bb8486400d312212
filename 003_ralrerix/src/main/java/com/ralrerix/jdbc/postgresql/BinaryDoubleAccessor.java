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

    /** Big-endian bytes as the server sends them in binary format. */
    private long bits() {
        long v = 0;
        for (byte b : data)
            v = (v << 8) | (b & 0xff);
        return v;
    }

    @Override
    protected String text() {
        return String.valueOf(Double.longBitsToDouble(bits()));
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        return data == null ? null : Double.valueOf(Double.longBitsToDouble(bits()));
    }
}
