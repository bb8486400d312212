package sdk.dsi.core.impl;

import sdk.dsi.core.interfaces.IDriver;
import sdk.dsi.core.interfaces.IEnvironment;
import sdk.dsi.core.utilities.Variant;
import sdk.support.ILogger;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): base of a DSI environment, child of a driver. */
public abstract class DSIEnvironment implements IEnvironment
{
    private final IDriver m_driver;

    private final DSIProperties m_properties = new DSIProperties();

    protected DSIEnvironment(IDriver driver) throws ErrorException
    {
        m_driver = driver;
    }

    public IDriver getParentDriver()
    {
        return m_driver;
    }

    @Override
    public ILogger getLog()
    {
        return m_driver.getDriverLog();
    }

    @Override
    public void close()
    {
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
}
