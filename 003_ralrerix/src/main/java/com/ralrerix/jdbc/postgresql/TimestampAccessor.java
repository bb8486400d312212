package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Timestamp values (2024-01-31 12:34:56.789).
 */
public class TimestampAccessor extends DataAccessor {

    public TimestampAccessor(PostgreSQLImplConnection connection, int length) {
        super(connection, length);
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        // The value always comes back as a Timestamp, with no Calendar given.
        return getTimestamp(null, errors);
    }
}
