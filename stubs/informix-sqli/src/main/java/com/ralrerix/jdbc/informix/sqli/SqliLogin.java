package com.ralrerix.jdbc.informix.sqli;

import java.net.Socket;
import java.sql.SQLException;

/**
 * Stand-in for the SQLI login. The socket to the server is open when it runs; the login exchange
 * is not spoken here, so it refuses (SQLState 08001).
 */
public class SqliLogin {

    private final SqliConnection connection;
    public boolean compatibilityMode;

    public SqliLogin(SqliConnection connection, String password, String informixServer, String databaseName,
            int loginOption, String dbdate, String collation, Object implConnection) {
        this.connection = connection;
    }

    public void login() throws SQLException {
        Socket s = connection.getSocket();
        throw new SQLException("The SQLI protocol is not available (stand-in): no Informix login at "
                + s.getInetAddress().getHostAddress() + ":" + s.getPort() + ".", "08001");
    }

    public String getServerInfo() {
        return null;
    }

    public String getServerVersion() {
        return null;
    }

    public boolean isLogged() {
        return false;
    }

    public boolean isAnsi() {
        return false;
    }

    public Object getLoginInfo() {
        return null;
    }

    public Object getSessionInfo() {
        return null;
    }

    public void finish() {
    }
}
