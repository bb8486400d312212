package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.DriverFactory;

/**
 * Accessor 169 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumBinarySmallintData extends DriverFactory implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    /**
     * Package-private; the connection passes to the PostgreSQL class unchanged.
     */
    GreenplumBinarySmallintData(GreenplumImplConnection connection) {
        super(connection);
    }
}
