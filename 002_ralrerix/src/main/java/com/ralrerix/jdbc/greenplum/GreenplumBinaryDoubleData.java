package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.BinaryDoubleAccessor;

/**
 * Accessor 174 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumBinaryDoubleData extends BinaryDoubleAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    /**
     * Package-private, so only the Greenplum driver's own code creates this accessor.
     */
    GreenplumBinaryDoubleData(GreenplumImplConnection connection) {
        super(connection);
    }
}
