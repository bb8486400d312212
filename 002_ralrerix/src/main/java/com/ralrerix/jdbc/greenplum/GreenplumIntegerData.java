package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.IntegerAccessor;

/**
 * Accessor 154 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumIntegerData extends IntegerAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    /**
     * Package-private; the connection and length pass to the PostgreSQL accessor unchanged.
     */
    GreenplumIntegerData(GreenplumImplConnection connection, int length) {
        super(connection, length);
    }
}
