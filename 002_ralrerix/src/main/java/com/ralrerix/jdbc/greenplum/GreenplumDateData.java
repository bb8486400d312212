package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.DateAccessor;

/**
 * Accessor 157 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumDateData extends DateAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    /**
     * Package-private; the connection and length pass to the PostgreSQL accessor unchanged.
     */
    GreenplumDateData(GreenplumImplConnection connection, int length) {
        super(connection, length);
    }
}
