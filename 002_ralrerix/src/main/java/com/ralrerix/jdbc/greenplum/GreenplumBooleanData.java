package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.BooleanAccessor;

/**
 * Accessor 152 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumBooleanData extends BooleanAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    /**
     * Package-private; the connection passes to the PostgreSQL accessor unchanged.
     */
    GreenplumBooleanData(GreenplumImplConnection connection) {
        super(connection);
    }
}
