package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.DecimalAccessor;

/**
 * Accessor 156 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumNumericData extends DecimalAccessor implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    /**
     * DataAccessor's getString is supplied by DecimalAccessor, since this class declares none; the
     * length is passed on unchanged.
     */
    GreenplumNumericData(GreenplumImplConnection connection, int length) {
        super(connection, length);
    }
}
