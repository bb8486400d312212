package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.SmallIntAccessor;

/**
 * Accessor 153 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumSmallintData extends SmallIntAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    /**
     * DataAccessor's getString is supplied by SmallIntAccessor, since this class declares none;
     * the length is passed on unchanged.
     */
    GreenplumSmallintData(GreenplumImplConnection connection, int length) {
        super(connection, length);
    }
}
