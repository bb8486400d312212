package sdk.dsi.core.interfaces;

import java.util.Locale;

import sdk.dsi.core.utilities.Variant;
import sdk.support.ILogger;
import sdk.support.IMessageSource;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): the DSI driver, the top of driver, environment, connection, statement. */
public interface IDriver
{
    IEnvironment createEnvironment() throws ErrorException;

    ILogger getDriverLog();

    IMessageSource getMessageSource();

    Locale getLocale();

    void setLocale(Locale locale);

    Variant getProperty(int key) throws ErrorException;

    void setProperty(int key, Variant value) throws ErrorException;
}
