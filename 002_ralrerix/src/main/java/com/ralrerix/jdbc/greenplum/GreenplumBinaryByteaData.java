package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.BinaryByteaAccessor;

/**
 * Accessor 172 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumBinaryByteaData extends BinaryByteaAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    /**
     * Package-private, so only the Greenplum driver's own code creates this accessor.
     */
    GreenplumBinaryByteaData(GreenplumImplConnection connection) {
        super(connection);
    }
}
