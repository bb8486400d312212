package com.ralrerix.jdbc.greenplumbase;

import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * A column value accessor of the Greenplum driver. Its accessors are the PostgreSQL driver's,
 * which read the same wire formats.
 */
public interface DataAccessor {

    String getString(int maxLength, ErrorFactory errors) throws SQLException;
}
