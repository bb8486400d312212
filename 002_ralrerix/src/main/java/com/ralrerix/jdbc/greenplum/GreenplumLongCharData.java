package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.LongCharAccessor;

/**
 * Accessor 162 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumLongCharData extends LongCharAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    /**
     * DataAccessor's getString is supplied by LongCharAccessor, since this class declares none;
     * the id is passed on unchanged.
     */
    GreenplumLongCharData(GreenplumImplConnection connection, int id) {
        super(connection, id);
    }
}
