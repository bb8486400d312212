package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;

/**
 * Character values (char, varchar, name, uuid, inet, cidr and unknown types) as text.
 */
public class StringAccessor extends DataAccessor {

    /**
     * This adds no behaviour of its own. Values are read as DataAccessor's text.
     */
    public StringAccessor(PostgreSQLImplConnection connection, int length) {
        super(connection, length);
    }
}
