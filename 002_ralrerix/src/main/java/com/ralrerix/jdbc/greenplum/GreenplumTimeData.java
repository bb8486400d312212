package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.postgresql.ByteBufferStream;

/**
 * Accessor 158 of the Greenplum driver: the PostgreSQL driver's, which reads the same wire format.
 */
class GreenplumTimeData extends ByteBufferStream implements DataAccessor {
    private static String footprint = "$Revision: #1 $";

    GreenplumTimeData(GreenplumImplConnection connection, int length) {
        // DataAccessor's getString is supplied by ByteBufferStream, since this class declares
        // none; the length is passed on unchanged.
        super(connection, length);
    }
}
