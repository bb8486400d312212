package sdk.jdbc.exceptions;

/** Stand-in (driver SDK): message keys of the JDBC layer's network code (texts in sdk/jdbc/messages.properties). */
public enum CommonJDBCMessageKey
{
    CONN_LOGINTIMEOUT_ERR,
    CONN_SOCKET_CONNECT_ERROR,
    CONN_OPEN_SOCKET_CHANNEL_ERROR,
    CONN_INVALID_SELECTOR_PROVIDER_CLASS
}
