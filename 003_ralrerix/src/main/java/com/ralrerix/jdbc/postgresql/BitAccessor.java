package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Bit strings ('0101') in text form: getBoolean reads a single bit, getBytes packs the bits.
 */
public class BitAccessor extends DataAccessor {

    public BitAccessor(PostgreSQLImplConnection connection, int length) {
        super(connection, length);
    }

    @Override
    public byte[] getBytes(ErrorFactory errors) throws SQLException {
        if (data == null)
            return null;
        String bits = text();
        // Rounds up to whole bytes: 10 bits need 2. The first bit is the high bit, so "0101" gives
        // 0x50, and unused low bits stay 0.
        byte[] b = new byte[(bits.length() + 7) / 8];
        for (int i = 0; i < bits.length(); i++)
            if (bits.charAt(i) == '1')
                b[i / 8] |= (byte) (0x80 >>> (i % 8));
        return b;
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        if (data == null)
            return null;
        // A bit(1) column gives a Boolean; longer bit strings give the packed bytes.
        return length == 1 ? (Object) Boolean.valueOf(getBoolean(errors)) : getBytes(errors);
    }
}
