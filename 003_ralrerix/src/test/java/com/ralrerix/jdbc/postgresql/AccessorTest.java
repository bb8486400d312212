package com.ralrerix.jdbc.postgresql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrerix.jdbc.postgresqlbase.BaseMessages;
import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * Conversions of server values by the accessors: text and binary numbers, bytea in both text
 * forms, bit strings, and date/time text with and without zone offsets.
 */
class AccessorTest {

    final PostgreSQLImplConnection pg = new PostgreSQLImplConnection();
    final ErrorFactory errors;

    AccessorTest() throws SQLException {
        errors = new ErrorFactory(new BaseMessages("PostgreSQL"), false);
    }

    static DataAccessor with(DataAccessor a, String text) {
        a.setValue(text == null ? null : text.getBytes(StandardCharsets.UTF_8));
        return a;
    }

    @Test
    void numbersInTextAndBinaryForm() throws SQLException {
        assertEquals(-42, with(new IntegerAccessor(pg, 10), "-42").getInt(errors));
        assertEquals(7L, with(new DecimalAccessor(pg, 10), "7.00").getLong(errors));
        SQLException notANumber = assertThrows(SQLException.class, () -> with(new IntegerAccessor(pg, 10), "x1").getInt(errors));
        assertEquals("[RalreRix][PostgreSQL JDBC Driver]The value cannot be converted to the requested type.", notANumber.getMessage());
        assertThrows(SQLException.class, () -> with(new BlobImpl(pg, 19), "3000000000").getInt(errors));
        DataAccessor bin = new BinaryIntegerAccessor(pg);
        bin.setValue(new byte[] {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xfe});
        assertEquals(Integer.valueOf(-2), bin.getObject(errors));
        DataAccessor dbl = new BinaryDoubleAccessor(pg);
        dbl.setValue(java.nio.ByteBuffer.allocate(8).putDouble(1.5).array());
        assertEquals("1.5", dbl.getString(0, errors));
        DataAccessor real = with(new DecimalAccessor(pg, 7), "0.25");
        assertEquals(Float.valueOf(0.25f), real.getObject(errors));
    }

    @Test
    void byteaAndBits() throws SQLException {
        assertArrayEquals(new byte[] {0x0a, (byte) 0xff}, with(new ByteaAccessor(pg, 166), "\\x0aff").getBytes(errors));
        assertArrayEquals(new byte[] {'a', 0, '\\'}, with(new ByteaAccessor(pg, 166), "a\\000\\\\").getBytes(errors));
        assertArrayEquals(new byte[] {(byte) 0xa0}, with(new BitAccessor(pg, 3), "101").getBytes(errors));
        assertEquals(Boolean.TRUE, with(new BitAccessor(pg, 1), "1").getObject(errors));
        assertEquals("false", with(new BooleanAccessor(pg), "f").getString(0, errors));
        assertNull(with(new BooleanAccessor(pg), null).getObject(errors));
    }

    @Test
    void datesAndTimesWithAndWithoutOffsets() throws SQLException {
        assertEquals(Timestamp.from(Instant.parse("2024-01-31T11:34:56.789Z")),
                with(new TimestampTzAccessor(pg, 29), "2024-01-31 12:34:56.789+01").getTimestamp(null, errors));
        assertEquals(Timestamp.from(Instant.parse("2024-01-31T07:04:56Z")),
                with(new TimestampTzAccessor(pg, 29), "2024-01-31 12:34:56+05:30").getTimestamp(null, errors));
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        assertEquals(Timestamp.from(Instant.parse("2024-01-31T12:00:00Z")),
                with(new TimestampAccessor(pg, 19), "2024-01-31 12:00:00").getTimestamp(utc, errors));
        assertEquals(java.sql.Date.valueOf("1999-12-31"), with(new DateAccessor(pg, 10), "1999-12-31").getObject(errors));
        assertEquals(java.sql.Time.valueOf("23:59:58"), with(new ByteBufferStream(pg, 8), "23:59:58").getTime(null, errors));
        assertThrows(SQLException.class, () -> with(new DateAccessor(pg, 10), "not a date").getDate(null, errors));
    }
}
