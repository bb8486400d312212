package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Time with time zone values (12:34:56+01).
 */
public class TimeTzAccessor extends DataAccessor {

    public TimeTzAccessor(PostgreSQLImplConnection connection, int length) {
        super(connection, length);
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        if (((PostgreSQLImplConnection) connection).fetchTwfsAsTime)
            return getTime(null, errors);
        return getTimestamp(null, errors);
    }
}
