package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.SQLException;

/**
 * Bytea values in text form: hex (\\x0a1b) or escaped octets (\\012).
 */
public class ByteaAccessor extends DataAccessor {

    public ByteaAccessor(PostgreSQLImplConnection connection, int id) {
        super(connection, id);
    }

    @Override
    public byte[] getBytes(ErrorFactory errors) throws SQLException {
        if (data == null)
            return null;
        // In hex form every byte after the prefix is a digit. "\x0aff" has length 6 and gives (6 -
        // 2) / 2 = 2 bytes, 0x0a and 0xff.
        if (data.length >= 2 && data[0] == '\\' && data[1] == 'x') {
            byte[] b = new byte[(data.length - 2) / 2];
            for (int i = 0; i < b.length; i++)
                b[i] = (byte) Integer.parseInt(new String(data, 2 + 2 * i, 2, java.nio.charset.StandardCharsets.US_ASCII), 16);
            return b;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // In escape form a doubled backslash stands for one backslash. A backslash with at least
        // three more bytes after it starts a three-digit octal code, so "\012" gives 10. Every
        // other byte is copied as it is.
        for (int i = 0; i < data.length; i++) {
            if (data[i] == '\\' && i + 1 < data.length && data[i + 1] == '\\') {
                out.write('\\');
                // This skips the second backslash of the pair so it is not read again as the start
                // of an escape.
                i++;
            } else if (data[i] == '\\' && i + 3 < data.length) {
                out.write(Integer.parseInt(new String(data, i + 1, 3, java.nio.charset.StandardCharsets.US_ASCII), 8));
                i += 3;
            } else
                out.write(data[i]);
        }
        return out.toByteArray();
    }

    @Override
    public Object getObject(ErrorFactory errors) throws SQLException {
        return getBytes(errors);
    }
}
