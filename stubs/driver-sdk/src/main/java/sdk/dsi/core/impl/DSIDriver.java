package sdk.dsi.core.impl;

import java.util.Locale;

import sdk.dsi.core.interfaces.IDriver;
import sdk.dsi.core.utilities.Variant;
import sdk.support.IMessageSource;
import sdk.support.MessageSourceImpl;
import sdk.support.exceptions.ErrorException;
import sdk.support.exceptions.ExceptionBuilder;

/** Stand-in (driver SDK): base of a DSI driver: its properties, message source and locale. */
public abstract class DSIDriver implements IDriver
{
    /** Errors of the DSI layer itself. */
    public static final ExceptionBuilder s_DSIMessages = new ExceptionBuilder(1);

    protected MessageSourceImpl m_msgSrc = new MessageSourceImpl();

    private final DSIProperties m_properties = new DSIProperties();

    private Locale m_locale = Locale.getDefault();

    protected DSIDriver() throws ErrorException
    {
        m_msgSrc.registerMessages("sdk.dsi.messages", 1, "DSI");
        DSIDriverSingleton.setInstance(this);
    }

    @Override
    public IMessageSource getMessageSource()
    {
        return m_msgSrc;
    }

    @Override
    public Locale getLocale()
    {
        return m_locale;
    }

    @Override
    public void setLocale(Locale locale)
    {
        m_locale = locale;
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
