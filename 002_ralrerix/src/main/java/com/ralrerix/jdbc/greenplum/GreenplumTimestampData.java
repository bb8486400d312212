package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.TimestampAccessor;

/**
 * Accessor 160 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumTimestampData extends TimestampAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    GreenplumTimestampData(GreenplumImplConnection connection, int length) {
        // DataAccessor's getString is supplied by TimestampAccessor, since this class declares
        // none; the length is passed on unchanged.
        super(connection, length);
    }
}
