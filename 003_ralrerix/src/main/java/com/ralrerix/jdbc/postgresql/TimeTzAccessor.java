package com.ralrerix.jdbc.postgresql;

/**
 * Time with time zone values (12:34:56+01), read as the time values are.
 */
public class TimeTzAccessor extends ByteBufferStream {

    /**
     * This adds no behaviour of its own. getObject follows ByteBufferStream and fetchTwfsAsTime.
     */
    public TimeTzAccessor(PostgreSQLImplConnection connection, int length) {
        super(connection, length);
    }
}
