package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.ByteaAccessor;

/**
 * Accessor 166 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumByteaData extends ByteaAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    /**
     * Package-private; id passes unchanged to ByteaAccessor with the connection.
     */
    GreenplumByteaData(GreenplumImplConnection connection, int id) {
        super(connection, id);
    }
}
