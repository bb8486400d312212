package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Long bit strings (above binaryStorageThreshold), packed like BitAccessor.
 */
public class LongBinaryAccessor extends DataAccessor {

    public LongBinaryAccessor(PostgreSQLImplConnection connection, int id) {
        super(connection, id);
    }

    @Override
    public byte[] getBytes(ErrorFactory errors) throws SQLException {
        // The bits are decoded by a fresh BitAccessor. It is given this accessor's encoding and
        // current data, so both forms unpack the same way.
        BitAccessor bits = new BitAccessor((PostgreSQLImplConnection) connection, 0);
        bits.setEncoding(encoding);
        bits.setValue(data);
        return bits.getBytes(errors);
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        // The object form is the same packed byte array that getBytes returns.
        return getBytes(errors);
    }
}
