package sdk.dsi.core.interfaces;

import sdk.dsi.core.utilities.Variant;
import sdk.support.ILogger;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): an environment of the DSI driver; it makes connections. */
public interface IEnvironment
{
    IConnection createConnection() throws ErrorException;

    void close();

    ILogger getLog();

    Variant getProperty(int key) throws ErrorException;

    void setProperty(int key, Variant value) throws ErrorException;
}
