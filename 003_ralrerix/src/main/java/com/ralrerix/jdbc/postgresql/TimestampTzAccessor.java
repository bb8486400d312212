package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Timestamp with time zone values (2024-01-31 12:34:56.789+01).
 */
public class TimestampTzAccessor extends DataAccessor {

    public TimestampTzAccessor(PostgreSQLImplConnection connection, int length) {
        super(connection, length);
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        // The value always comes back as a Timestamp, with no Calendar given.
        return getTimestamp(null, errors);
    }
}
