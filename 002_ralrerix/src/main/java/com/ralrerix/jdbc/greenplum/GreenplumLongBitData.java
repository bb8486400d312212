package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.LongBinaryAccessor;

/**
 * Accessor 167 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumLongBitData extends LongBinaryAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    /**
     * DataAccessor's getString is supplied by LongBinaryAccessor, since this class declares none;
     * the id is passed on unchanged.
     */
    GreenplumLongBitData(GreenplumImplConnection connection, int id) {
        super(connection, id);
    }
}
