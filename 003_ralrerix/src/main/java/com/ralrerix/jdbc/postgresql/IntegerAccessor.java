package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Integer values in text form.
 */
public class IntegerAccessor extends DataAccessor {

    /**
     * The constructor only passes length on. Parsing happens in getInt.
     */
    public IntegerAccessor(PostgreSQLImplConnection connection, int length) {
        super(connection, length);
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        // A SQL NULL gives null, not 0. Otherwise the text is parsed as an int.
        return data == null ? null : Integer.valueOf(getInt(errors));
    }
}
