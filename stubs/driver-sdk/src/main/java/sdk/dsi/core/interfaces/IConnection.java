package sdk.dsi.core.interfaces;

import java.util.Locale;

import sdk.dsi.core.utilities.ConnSettingRequestMap;
import sdk.dsi.core.utilities.ConnSettingResponseMap;
import sdk.dsi.core.utilities.Variant;
import sdk.support.ILogger;
import sdk.support.IWarningListener;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a DSI connection: settings, connect, statements, transactions. */
public interface IConnection
{
    ConnSettingResponseMap updateConnectionSettings(ConnSettingRequestMap requestMap) throws ErrorException;

    void connect(ConnSettingRequestMap requestMap) throws ErrorException;

    void disconnect() throws ErrorException;

    void close();

    IStatement createStatement() throws ErrorException;

    ILogger getConnectionLog();

    IWarningListener getWarningListener();

    void registerWarningListener(IWarningListener listener);

    Locale getLocale();

    void setLocale(Locale locale);

    Variant getProperty(int key) throws ErrorException;

    void setProperty(int key, Variant value) throws ErrorException;

    IEnvironment getParentEnvironment();

    String toNativeSQL(String sql) throws ErrorException;

    void beginTransaction() throws ErrorException;

    void commit() throws ErrorException;

    void rollback() throws ErrorException;

    void reset() throws ErrorException;

    /** Whether the connection to the data source still stands. */
    boolean isAlive();

    /** The client info properties the connection takes, by name. */
    java.util.Map<String, sdk.dsi.core.utilities.ClientInfoData> getClientInfoProperties();

    /** Sets a client-info property the application gave (Connection.setClientInfo). */
    void setClientInfoProperty(String name, String value) throws sdk.support.exceptions.ClientInfoException;
}
