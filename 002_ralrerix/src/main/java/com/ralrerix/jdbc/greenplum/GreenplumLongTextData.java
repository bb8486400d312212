package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.LongTextAccessor;

/**
 * Accessor 164 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumLongTextData extends LongTextAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    /**
     * DataAccessor's getString is supplied by LongTextAccessor, since this class declares none;
     * the id is passed on unchanged.
     */
    GreenplumLongTextData(GreenplumImplConnection connection, int id) {
        super(connection, id);
    }
}
