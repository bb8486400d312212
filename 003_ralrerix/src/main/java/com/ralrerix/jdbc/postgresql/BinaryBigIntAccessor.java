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

    /** Big-endian bytes as the server sends them in binary format. */
    private long bits() {
        long v = 0;
        for (byte b : data)
            v = (v << 8) | (b & 0xff);
        return v;
    }

    @Override
    protected String text() {
        return String.valueOf(bits());
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        return data == null ? null : Long.valueOf(bits());
    }
}
