package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.TimestampTzAccessor;

/**
 * Accessor 161 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumTimestampTzData extends TimestampTzAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    GreenplumTimestampTzData(GreenplumImplConnection connection, int length) {
        // DataAccessor's getString is supplied by TimestampTzAccessor, since this class declares
        // none; the length is passed on unchanged.
        super(connection, length);
    }
}
