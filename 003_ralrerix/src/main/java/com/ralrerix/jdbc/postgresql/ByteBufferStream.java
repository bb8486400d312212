package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Time values (12:34:56.789), reported as timestamps on 1970-01-01 unless fetchTWFSasTime is set.
 */
public class ByteBufferStream extends DataAccessor {

    public ByteBufferStream(PostgreSQLImplConnection connection, int length) {
        super(connection, length);
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        if (((PostgreSQLImplConnection) connection).fetchTwfsAsTime)
            return getTime(null, errors);
        return getTimestamp(null, errors);
    }
}
