package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Numeric, real and double values in text form; numeric as BigDecimal, real and double (precision 7 and 15) as Float and Double.
 */
public class DecimalAccessor extends DataAccessor {

    public DecimalAccessor(PostgreSQLImplConnection connection, int length) {
        super(connection, length);
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        // A SQL NULL returns null before the length is used to pick a type.
        if (data == null)
            return null;
        // The length carries the type: 7 means real and becomes a Float, 15 means double and
        // becomes a Double. Any other length is numeric and becomes a BigDecimal.
        if (length == 7)
            return Float.valueOf((float) getDouble(errors));
        if (length == 15)
            return Double.valueOf(getDouble(errors));
        return getBigDecimal(errors);
    }
}
