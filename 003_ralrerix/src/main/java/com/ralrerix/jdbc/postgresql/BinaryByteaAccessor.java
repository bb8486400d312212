package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Bytea values in binary format: the bytes themselves.
 */
public class BinaryByteaAccessor extends DataAccessor {

    public BinaryByteaAccessor(PostgreSQLImplConnection connection) {
        super(connection);
    }

    @Override
    protected String text() {
        // Two lowercase hex digits per byte: {0x0A, (byte) 0xFF} gives "0aff". The mask on x >> 4
        // stops the sign of negative bytes from showing.
        StringBuilder b = new StringBuilder(data.length * 2);
        for (byte x : data)
            b.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        return b.toString();
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        // The byte array itself, not a copy; null for SQL NULL.
        return data;
    }
}
