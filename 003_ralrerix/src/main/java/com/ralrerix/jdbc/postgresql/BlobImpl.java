package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Bigint values in text form.
 */
public class BlobImpl extends DataAccessor {

    public BlobImpl(PostgreSQLImplConnection connection, int length) {
        super(connection, length);
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        // The text is parsed by getLong; SQL NULL gives null.
        return data == null ? null : Long.valueOf(getLong(errors));
    }
}
