package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.BinaryRealAccessor;

/**
 * Accessor 173 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumBinaryRealData extends BinaryRealAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    /**
     * Package-private; the connection passes to the PostgreSQL accessor unchanged.
     */
    GreenplumBinaryRealData(GreenplumImplConnection connection) {
        super(connection);
    }
}
