package com.ralrerix.database.Jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.ralrerix.dataservice.common.directmemutils.MemoryAllocator;
import com.ralrerix.dataservice.common.directmemutils.UnsafeUtils;

/**
 * The JDBC bridge against the local PostgreSQL (.ci/postgres), driven the way its native host
 * drives it; the connection settings are those of JdbcPerformanceTest.properties.
 */
class JdbcConnectionTest {

    /** The host's parameter table: columns id (INTEGER) and name (UTF8_STRING), rows (1, one), (2, two). */
    private static byte[] parameterTable() {
        ByteBuffer b = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        // Little-endian throughout, like nativeBuffer, so both sides read the same bytes.
        b.putShort((short) 1).put((byte) 0xBE).putShort((short) ~1).putInt(2);
        putString(b, "id");
        putString(b, "name");
        b.put((byte) 1).put((byte) 33).putInt(4);
        b.put((byte) 1).putShort((short) 2).putInt(1).putInt(2);
        b.put((byte) 33).putShort((short) 2);
        putString(b, "one");
        putString(b, "two");
        // Only the bytes written are returned, not the whole 200-byte buffer.
        byte[] table = new byte[b.position()];
        b.flip().get(table);
        return table;
    }

    private static void putString(ByteBuffer b, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // For example, "id" is written as length 3, then ~3, then 'i', 'd', 0. The length counts
        // the terminator.
        b.putLong(bytes.length + 1).putLong(~(bytes.length + 1L)).put(bytes).put((byte) 0);
    }

    /** The native buffer behind a handle: an 8-byte length, then the serialized table. */
    private static ByteBuffer nativeBuffer(long handle) {
        // The stored length must fit in an int. The copy starts 8 bytes in, after that length.
        byte[] bytes = new byte[(int) UnsafeUtils.UNSAFE_INSTANCE.getLong(handle)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = UnsafeUtils.UNSAFE_INSTANCE.getByte(handle + 8 + i);
        }
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static JdbcConnection connect(String params) throws Exception {
        Properties props = new Properties();
        try (InputStream in = JdbcConnectionTest.class.getResourceAsStream("/JdbcPerformanceTest.properties")) {
            props.load(in);
        }
        JdbcConnection conn = new JdbcConnection(props.getProperty("Driver"));
        conn.connect(props.getProperty("URL"), props.getProperty("UID"), props.getProperty("PWD"), params, 0);
        return conn;
    }

    @Test
    void connectExecuteFetchCatalogAndParameterizedQuery() throws Exception {
        // The braces keep the semicolon inside the value, as the first assertion shows. The bare
        // readOnly still leaves transaction_read_only "off".
        JdbcConnection conn = connect("ApplicationName={bridge; test};readOnly");
        try {
            JdbcStatement st = conn.createStatement();
            st.execute("SELECT current_setting('application_name'), current_setting('transaction_read_only')");
            JdbcTable settings = st.getResultSet().fetchAsJdbcTable(0);
            assertEquals("bridge; test", settings.getCellData(0, 0));
            assertEquals("off", settings.getCellData(1, 0));

            st.execute("DROP TABLE IF EXISTS bridge_test");
            st.execute("CREATE TABLE bridge_test (id integer, name varchar(10))");
            byte[] table = parameterTable();
            conn.execParameterizedQuery("INSERT INTO bridge_test (id, name) VALUES (?, ?)", table, table.length, 0);

            // The trailing " ; " must still run as one query.
            st.execute("SELECT id, name FROM bridge_test ORDER BY id ; ");
            JdbcResultSet rs = st.getResultSet();
            ByteBuffer meta = nativeBuffer(rs.getMetaTable());
            // The meta table opens with the same short, byte, short shape that parameterTable
            // writes.
            assertEquals(1, meta.getShort());
            assertEquals((byte) 0xBE, meta.get());
            assertEquals((short) ~1, meta.getShort());
            assertEquals(0, meta.getInt());
            assertEquals(5, meta.getInt());
            assertEquals(2, meta.getInt());

            ByteBuffer data = nativeBuffer(rs.fetch(0));
            // Skips the 9-byte header (2 + 1 + 2 + 4). The bytes after it are the two-column,
            // two-row counts, then "id" written as putString writes it.
            data.position(9);
            assertEquals(2, data.getInt());
            assertEquals(2, data.getInt());
            assertEquals(3, data.getLong());
            data.position(data.position() + 8);
            byte[] name = new byte[3];
            data.get(name);
            assertArrayEquals("id\0".getBytes(StandardCharsets.US_ASCII), name);
            assertEquals(1, data.getInt());
            // ISO-8859-1 turns each byte into one char, so endsWith checks the raw bytes.
            String all = new String(data.array(), StandardCharsets.ISO_8859_1);
            assertTrue(all.endsWith("one\0two\0"), all);
            // Called only after the buffers were copied into Java arrays by nativeBuffer.
            MemoryAllocator.free();

            JdbcCatalog catalog = conn.createCatalog();
            JdbcTable tables = catalog.execTables(null, "public", "bridge_test", null).fetchAsJdbcTable(0);
            assertEquals(1, tables.getRowCount());
            assertEquals("bridge_test", tables.getCellData(2, 0));
            JdbcTable columns = catalog.execColumns(null, "public", "bridge_test", "%").fetchAsJdbcTable(0);
            assertEquals(2, columns.getRowCount());
            assertEquals("name", columns.getCellData(3, 1));

            st.execute("DROP TABLE bridge_test");
            st.close();
        } finally {
            // Runs in finally so a failed assertion still closes the connection.
            conn.closeSync();
        }
    }

    /** A boolean (BIT) column goes to the host as 2-byte 0/1 cells, a null as size -1. */
    @Test
    void booleanColumnFetchesAsZeroOrOne() throws Exception {
        JdbcConnection conn = connect("");
        try {
            JdbcStatement st = conn.createStatement();
            st.execute("DROP TABLE IF EXISTS bool_fetch");
            st.execute("CREATE TABLE bool_fetch (n serial, b boolean)");
            st.execute("INSERT INTO bool_fetch (b) VALUES (true), (false), (null)");
            st.execute("SELECT b FROM bool_fetch ORDER BY n");
            ByteBuffer data = nativeBuffer(st.getResultSet().fetch(0));
            int end = data.limit();
            // The three cell sizes sit 25 bytes before the end. Next come the data length at end -
            // 22, 8 more bytes, and the 6 data bytes.
            assertArrayEquals(new byte[] {2, 2, -1}, Arrays.copyOfRange(data.array(), end - 25, end - 22));
            // 6 = 3 cells × 2 bytes. The null cell still takes its 2 bytes, zero-filled.
            assertEquals(6, data.getLong(end - 22));
            assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 0}, Arrays.copyOfRange(data.array(), end - 6, end));
            MemoryAllocator.free();
            st.execute("DROP TABLE bool_fetch");
            st.close();
        } finally {
            conn.closeSync();
        }
    }

    /** A fetch after cancel gives the host a table with no columns. */
    @Test
    void fetchAfterCancelGivesNoColumns() throws Exception {
        JdbcConnection conn = connect("");
        try {
            JdbcStatement st = conn.createStatement();
            st.execute("SELECT 1 AS a, 'x' AS b");
            JdbcResultSet rs = st.getResultSet();
            rs.cancel();
            ByteBuffer data = nativeBuffer(rs.fetch(0));
            // The same two counts that read 2 and 2 for the parameter insert's table read 0 here.
            data.position(9);
            assertEquals(0, data.getInt());
            assertEquals(0, data.getInt());
            MemoryAllocator.free();
            st.close();
        } finally {
            conn.closeSync();
        }
    }

    /** The timing tool with its properties file, catalog listing on. */
    @Test
    void performanceTestMain() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            JdbcPerformanceTest.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String printed = out.toString();
        assertTrue(printed.contains("Connect succeed.") && printed.contains("Finish: Exectables(null, null, null, null)")
                && printed.contains("Execution succeeded.") && printed.endsWith("Finish" + System.lineSeparator()), printed);
        // (?s) lets .* cross line breaks. The count must start with 1 to 9, so "0 bytes fetched"
        // fails.
        assertTrue(printed.matches("(?s).*\\n[1-9][0-9]* bytes fetched\\R.*"), printed);
    }
}
