package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;

/**
 * Text values (text, citext: id 164; xml: id 165).
 */
public class LongTextAccessor extends DataAccessor {

    /**
     * This adds no behaviour of its own. id only chooses the text or xml form.
     */
    public LongTextAccessor(PostgreSQLImplConnection connection, int id) {
        super(connection, id);
    }
}
