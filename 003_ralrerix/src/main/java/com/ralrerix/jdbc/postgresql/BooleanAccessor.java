package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Boolean values, sent as t or f.
 */
public class BooleanAccessor extends DataAccessor {

    public BooleanAccessor(PostgreSQLImplConnection connection) {
        super(connection);
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        return data == null ? null : Boolean.valueOf(getBoolean(errors));
    }

    @Override
    public String getString(int maxLength, ErrorFactory errors) throws SQLException {
        // Gives "true" or "false" rather than the t or f sent; maxLength is not applied.
        return data == null ? null : (getBoolean(errors) ? "true" : "false");
    }
}
