package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.TimeTzAccessor;

/**
 * Accessor 159 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumTimeTzData extends TimeTzAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    GreenplumTimeTzData(GreenplumImplConnection connection, int length) {
        // DataAccessor's getString is supplied by TimeTzAccessor, since this class declares none;
        // the length is passed on unchanged.
        super(connection, length);
    }
}
