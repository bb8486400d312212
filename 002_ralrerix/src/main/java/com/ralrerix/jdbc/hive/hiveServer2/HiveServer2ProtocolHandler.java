package com.ralrerix.jdbc.hive.hiveServer2;

import com.ralrerix.hiveutil.KerberosContext;
import com.ralrerix.jdbc.hive.ProtocolHandler;
import com.ralrerix.jdbc.hive.ProtocolStatement;
import com.ralrerix.jdbc.hive.network.HiveTransport;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Session;
import com.ralrerix.jdbc.sparksqlbase.BaseConnectionProperties;

import java.sql.SQLException;

/**
 * HiveServer2 on a transport: the HiveServer2 drivers' session (SASL PLAIN or GSSAPI login, then
 * the CLI service calls through the served Thrift client).
 */
public class HiveServer2ProtocolHandler extends ProtocolHandler {
    private static String footprint = "$Revision: #1 $";

    protected final Server2Session session;

    /**
     * Gives a plain HiveServer2 session on the same transport and statement; subclasses pass their
     * own session through the protected constructor.
     */
    public HiveServer2ProtocolHandler(HiveTransport transport, ProtocolStatement statement) {
        this(transport, statement, new Server2Session(transport, statement));
    }

    /**
     * The statement is handed the same session the handler uses, so statement work and handler
     * calls share one server session.
     */
    protected HiveServer2ProtocolHandler(HiveTransport transport, ProtocolStatement statement, Server2Session session) {
        super(transport, statement);
        this.session = session;
        // This runs after super so the base handler is set up before the statement sees the
        // session.
        statement.setSession(session);
    }

    public void login(BaseConnectionProperties properties) throws SQLException {
        session.login(properties);
    }

    public boolean checkConnection() throws SQLException {
        try {
            // Finishing the login is the whole check: a return means the session is usable, and a
            // failure goes through failed before it is thrown.
            session.finishLogin();
            return true;
        } catch (SQLException e) {
            throw failed(e);
        }
    }

    /** HiveServer2 needs no check beyond its login. */
    public void verify() throws SQLException {
    }

    public void openSession() throws SQLException {
        session.openSession();
    }

    public void useDatabase(String database) throws SQLException {
        session.execute("use " + database);
    }

    public void execute(String sql) throws SQLException {
        session.execute(sql);
    }

    /** A server information value (17: DBMS name, 18: DBMS version). */
    public String getInfo(int type) throws SQLException {
        return session.getInfo(type);
    }

    public void setKerberosContext(KerberosContext context) {
        session.setKerberosAuthenticator(context);
    }

    public void sendSaslMessage(byte[] prefix, int length, byte[] message) throws SQLException {
        session.sendSaslMessage(prefix, length, message);
    }

    /**
     * Call this before readSaslLength: the length belongs to the message whose status was just
     * read.
     */
    public int readSaslStatus() throws SQLException {
        int status = session.readSaslStatus();
        // After each read the helper points at the session's buffer, so code reading
        // statementHelper.buffer sees the bytes just received.
        statementHelper.buffer = session.state.buffer;
        return status;
    }

    /** Reads the payload of the message whose status was read; its length. */
    public int readSaslLength() throws SQLException {
        int length = session.readSaslPayloadLength();
        statementHelper.buffer = session.state.buffer;
        return length;
    }

    public void close() throws SQLException {
        session.close();
    }
}
