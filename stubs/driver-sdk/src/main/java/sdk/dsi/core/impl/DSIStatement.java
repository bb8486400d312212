package sdk.dsi.core.impl;

import sdk.dsi.core.interfaces.IConnection;
import sdk.dsi.core.interfaces.IStatement;
import sdk.dsi.core.utilities.Variant;
import sdk.support.ILogger;
import sdk.support.IWarningListener;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): base of a DSI statement, child of a connection. */
public abstract class DSIStatement implements IStatement
{
    private final IConnection m_connection;

    private final DSIProperties m_properties = new DSIProperties();

    private IWarningListener m_warningListener;

    protected DSIStatement(IConnection connection) throws ErrorException
    {
        m_connection = connection;
        m_warningListener = connection.getWarningListener();
    }

    @Override
    public IConnection getParentConnection()
    {
        return m_connection;
    }

    @Override
    public ILogger getLog()
    {
        return m_connection.getConnectionLog();
    }

    @Override
    public IWarningListener getWarningListener()
    {
        return m_warningListener;
    }

    @Override
    public void registerWarningListener(IWarningListener listener)
    {
        m_warningListener = listener;
    }

    @Override
    public Variant getProperty(int key) throws ErrorException
    {
        return m_properties.get(key);
    }

    @Override
    public void setProperty(int key, Variant value) throws ErrorException
    {
        m_properties.set(key, value);
    }

    @Override
    public void close()
    {
    }
}
