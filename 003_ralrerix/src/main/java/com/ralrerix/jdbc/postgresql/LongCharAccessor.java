package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;

/**
 * Long character values (long varchar, json, jsonb) as text; id 162 for char, 163 for varchar.
 */
public class LongCharAccessor extends DataAccessor {

    /**
     * This adds no behaviour of its own. id only chooses the char or varchar form.
     */
    public LongCharAccessor(PostgreSQLImplConnection connection, int id) {
        super(connection, id);
    }
}
