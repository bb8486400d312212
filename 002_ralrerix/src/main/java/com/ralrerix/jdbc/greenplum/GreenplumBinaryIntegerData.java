package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.BinaryIntegerAccessor;

/**
 * Accessor 170 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumBinaryIntegerData extends BinaryIntegerAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    /**
     * Package-private, so only the Greenplum driver's own code creates this accessor.
     */
    GreenplumBinaryIntegerData(GreenplumImplConnection connection) {
        super(connection);
    }
}
