// Stand-in for the data service that receives the data-stream client's tables.
package stubs.dataservice;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4FastDecompressor;

/**
 * Stand-in for the data service that receives partitioned tables: it greets each connection with
 * OKOK, answers META with the offset 0, checks each DATA's CRC, unpacks the LZ4 frames and the sub
 * table inside, keeps what it received for a look, and drops tables on DROP. Numbers arrive low
 * byte first. Replies to anything it cannot take: EROR and a DSError code.
 */
public class DataServiceStandIn implements Closeable {

    /** One sub table as received: the address it came in on, its numbers, columns and rows. */
    public static class ReceivedTable {
        public String destination;
        public String taskId;
        public String name;
        public int seqNum;
        public String[] columns;
        public int[] types;
        public List<Object[]> rows = new ArrayList<Object[]>();
    }

    private static final int UNRECOGNIZED_COMMAND = 1;
    private static final int CHECKSUM_MISMATCH = 2;
    private static final int UNEXPECTED_COMMAND = 3;

    private final ServerSocket server;
    private final List<ReceivedTable> tables = new ArrayList<ReceivedTable>();

    public DataServiceStandIn(int port) throws IOException {
        server = new ServerSocket(port);
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "data service stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized List<ReceivedTable> tables() {
        return new ArrayList<ReceivedTable>(tables);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            reply(out, "OKOK", null);
            ReceivedTable meta = null;
            int tableSize = 0;
            while (true) {
                String command;
                try {
                    command = text(in, 4);
                } catch (EOFException e) {
                    return;
                }
                if (command.equals("META")) {
                    meta = new ReceivedTable();
                    meta.destination = s.getLocalAddress().getHostAddress();
                    meta.taskId = text(in, readInt(in));
                    meta.name = text(in, readInt(in));
                    tableSize = readInt(in);
                    meta.seqNum = readInt(in);
                    boolean compressed = in.readBoolean();
                    boolean optimized = in.readBoolean();
                    reply(out, compressed && optimized ? "OFFS" : "EROR", compressed && optimized ? 0 : UNEXPECTED_COMMAND);
                } else if (command.equals("DATA") && meta != null) {
                    byte[] data = new byte[tableSize];
                    in.readFully(data);
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    if ((int) crc.getValue() != readInt(in)) {
                        reply(out, "EROR", CHECKSUM_MISMATCH);
                    } else {
                        unpack(meta, decompress(data));
                        synchronized (this) {
                            tables.add(meta);
                        }
                        System.out.println("received " + meta.name + " #" + meta.seqNum + " on " + meta.destination + ": "
                                + meta.rows.size() + " rows of " + Arrays.toString(meta.columns));
                        reply(out, "OKOK", null);
                    }
                    meta = null;
                } else if (command.equals("DROP")) {
                    String name = text(in, readInt(in));
                    synchronized (this) {
                        tables.removeIf(t -> t.name.equals(name));
                    }
                    reply(out, "OKOK", null);
                } else {
                    reply(out, "EROR", command.equals("DATA") ? UNEXPECTED_COMMAND : UNRECOGNIZED_COMMAND);
                    return;
                }
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("connection dropped: " + e);
        }
    }

    private static void reply(OutputStream out, String tag, Integer value) throws IOException {
        out.write(tag.getBytes(StandardCharsets.UTF_8));
        if (value != null) {
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
        }
        out.flush();
    }

    private static int readInt(DataInputStream in) throws IOException {
        return Integer.reverseBytes(in.readInt());
    }

    private static String text(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** A 16-byte header (header size, whole length, reserved, chunk size), then sized LZ4 chunks. */
    private static ByteBuffer decompress(byte[] data) {
        ByteBuffer src = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int headerSize = src.getInt();
        byte[] dest = new byte[src.getInt()];
        src.getInt();
        int chunkSize = src.getInt();
        src.position(headerSize);
        LZ4FastDecompressor lz4 = LZ4Factory.fastestJavaInstance().fastDecompressor();
        for (int done = 0; done < dest.length; ) {
            int length = chunkSize == 0 ? dest.length : Math.min(chunkSize, dest.length - done);
            int compressed = src.getInt();
            if (lz4.decompress(data, src.position(), dest, done, length) != compressed) {
                throw new IllegalStateException("bad LZ4 chunk");
            }
            src.position(src.position() + compressed);
            done += length;
        }
        return ByteBuffer.wrap(dest).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static long sized(ByteBuffer b) {
        long size = b.getLong();
        if (b.getLong() != ~size) {
            throw new IllegalStateException("size without its complement");
        }
        return size;
    }

    /**
     * The sub table: header, columns (name, type, precision), buffer sizes, then per column the
     * null rows (fixed-size types) or the byte lengths (strings, -1 for null), then per column the
     * values: fixed-size ones back to back, strings with a 0 after each.
     */
    private static void unpack(ReceivedTable t, ByteBuffer b) {
        if (b.getShort() != 1 || b.get() != (byte) 0xBE || b.getShort() != (short) ~1 || b.getInt() != 0) {
            throw new IllegalStateException("not a table");
        }
        int columnCount = b.getInt();
        int rowCount = b.getInt();
        t.columns = new String[columnCount];
        t.types = new int[columnCount];
        int[] precisions = new int[columnCount];
        for (int c = 0; c < columnCount; c++) {
            byte[] name = new byte[(int) sized(b) - 1];
            b.get(name);
            b.get();
            t.columns[c] = new String(name, StandardCharsets.UTF_8);
            t.types[c] = b.getInt();
            precisions[c] = b.getInt();
            b.getShort();
        }
        if (b.getInt() != rowCount) {
            throw new IllegalStateException("row counts differ");
        }
        b.get();
        b.getInt();
        b.position(b.position() + 8 * columnCount);
        if (rowCount == 0) {
            return;
        }
        int[][] lengths = new int[columnCount][rowCount];
        for (int c = 0; c < columnCount; c++) {
            if (t.types[c] != 33) {
                for (int n = b.getInt(); n > 0; n--) {
                    lengths[c][b.getInt()] = -1;
                }
            } else {
                boolean byteSizes = sized(b) == rowCount;
                for (int r = 0; r < rowCount; r++) {
                    lengths[c][r] = byteSizes ? b.get() : b.getInt();
                }
            }
        }
        for (int r = 0; r < rowCount; r++) {
            t.rows.add(new Object[columnCount]);
        }
        for (int c = 0; c < columnCount; c++) {
            int size = (int) sized(b);
            ByteBuffer values = b.slice().order(ByteOrder.LITTLE_ENDIAN);
            values.limit(size);
            for (int r = 0; r < rowCount; r++) {
                if (lengths[c][r] == -1 && t.types[c] != 33) {
                    // a null fixed-size cell: its zeros are skipped, not decoded
                    values.position(values.position() + size / rowCount);
                } else {
                    Object value = value(t.types[c], values, lengths[c][r]);
                    t.rows.get(r)[c] = lengths[c][r] == -1 ? null : value;
                }
            }
            b.position(b.position() + size);
        }
    }

    private static Object value(int type, ByteBuffer b, int length) {
        switch (type) {
            case 21: return b.getShort();
            case 1: case 2: case 22: return b.getInt();
            case 34: return b.getLong();
            case 7: return b.getFloat();
            case 6: return b.getDouble();
            case 14: return LocalDate.of(b.getShort(), b.getShort(), b.getShort());
            case 15: return LocalTime.of(b.getShort(), b.getShort(), b.getShort());
            case 16: return LocalDateTime.of(b.getShort(), b.getShort(), b.getShort(), b.getShort(), b.getShort(), b.getShort(), b.getInt() * 1000000);
            case 33:
                byte[] bytes = new byte[Math.max(length, 0)];
                b.get(bytes);
                b.get();
                return new String(bytes, StandardCharsets.UTF_8);
            default: throw new IllegalStateException("unknown type " + type);
        }
    }

    /** Runs on the port given (default 7000) and prints each table it receives. */
    public static void main(String[] args) throws Exception {
        DataServiceStandIn standIn = new DataServiceStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 7000);
        System.out.println("data service stand-in on port " + standIn.getPort());
        Thread.currentThread().join();
    }
}
