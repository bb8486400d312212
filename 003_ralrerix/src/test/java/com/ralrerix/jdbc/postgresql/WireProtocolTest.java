package com.ralrerix.jdbc.postgresql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The message framing of the startup handshake, seen by a scripted server on a loopback port: the
 * startup packet (no type byte, length, protocol 3.0, name/value pairs, a closing null), the
 * cleartext password reply to authentication code 3, and an ErrorResponse before the first
 * ReadyForQuery failing the connect with the server's state.
 */
class WireProtocolTest {

    /**
     * Plays one server side of the handshake: reads the startup packet, asks for a cleartext
     * password with 'R', length 8 and code 3, reads the reply, then answers with an ErrorResponse.
     * It returns the startup body and the password message with its type byte in front.
     */
    static String[] script(ServerSocket server) throws Exception {
        try (Socket s = server.accept()) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            // The startup packet has no type byte, so its length comes first. The length counts
            // its own four bytes, so the body is four bytes shorter.
            byte[] startup = new byte[in.readInt() - 4];
            in.readFully(startup);
            out.writeByte('R');
            out.writeInt(8);
            out.writeInt(3);
            out.flush();
            byte type = in.readByte();
            byte[] password = new byte[in.readInt() - 4];
            in.readFully(password);
            byte[] error = "SFATAL\0C28P01\0Mpassword authentication failed\0\0".getBytes(StandardCharsets.US_ASCII);
            out.writeByte('E');
            // Length is four plus the payload. The payload ends with the last field's null plus
            // the null that closes the field list.
            out.writeInt(4 + error.length);
            out.write(error);
            out.flush();
            return new String[] {new String(startup, StandardCharsets.ISO_8859_1), (char) type + new String(password, StandardCharsets.ISO_8859_1)};
        }
    }

    @Test
    void startupAndCleartextPasswordAreFramed() throws Exception {
        // Port 0 takes any free port. The socket binds to loopback only.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The script runs on another thread because getConnection blocks until the exchange
            // ends.
            CompletableFuture<String[]> seen = CompletableFuture.supplyAsync(() -> {
                try {
                    return script(server);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            Class.forName("com.ralrerix.jdbc.postgresql.PostgreSQLDriver");
            // connectionRetryCount=0 keeps the driver to one attempt, since the script accepts
            // only one connection.
            SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:ralrerix:postgresql://"
                    + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort()
                    + ";DatabaseName=db1;User=u1;Password=secret;connectionRetryCount=0"));
            // The ten-second bound fails the test instead of hanging if the driver never sends its
            // password. It also rethrows anything the script threw.
            String[] frames = seen.get(10, TimeUnit.SECONDS);
            // "\0\3\0\0" is protocol 3.0 as a big-endian int. "\0002" is a null followed by '2',
            // because a Java octal escape takes at most three digits.
            assertEquals("\0\3\0\0user\0u1\0database\0db1\0DateStyle\0ISO, YMD\0extra_float_digits\0002\0\0", frames[0]);
            assertEquals("psecret\0", frames[1]);
            // The state comes from the C field of the ErrorResponse and the message text from the
            // M field.
            assertEquals("28P01", e.getSQLState());
            assertEquals("[RalreRix][PostgreSQL JDBC Driver][PostgreSQL]password authentication failed", e.getMessage());
        }
    }
}
