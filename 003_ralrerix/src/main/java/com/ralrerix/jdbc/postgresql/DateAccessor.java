package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Date values (2024-01-31).
 */
public class DateAccessor extends DataAccessor {

    /**
     * The constructor only passes length on. Reading goes through DataAccessor.
     */
    public DateAccessor(PostgreSQLImplConnection connection, int length) {
        super(connection, length);
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        // Dates always come back as java.sql.Date. The null argument means no Calendar is given.
        return getDate(null, errors);
    }
}
