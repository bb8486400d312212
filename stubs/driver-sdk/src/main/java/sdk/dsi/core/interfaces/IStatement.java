package sdk.dsi.core.interfaces;

import sdk.dsi.core.utilities.Variant;
import sdk.dsi.dataengine.interfaces.IDataEngine;
import sdk.support.ILogger;
import sdk.support.IWarningListener;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a DSI statement; its data engine prepares and runs queries. */
public interface IStatement
{
    IDataEngine createDataEngine() throws ErrorException;

    void close();

    ILogger getLog();

    IWarningListener getWarningListener();

    void registerWarningListener(IWarningListener listener);

    IConnection getParentConnection();

    Variant getProperty(int key) throws ErrorException;

    void setProperty(int key, Variant value) throws ErrorException;
}
