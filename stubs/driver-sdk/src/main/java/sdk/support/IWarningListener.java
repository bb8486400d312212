package sdk.support;

import java.util.List;

/** Stand-in (driver SDK): receives the warnings posted while a driver object works. */
public interface IWarningListener
{
    void postWarning(Warning warning);

    List<Warning> getWarnings();

    void clearWarnings();

    void setLocale(java.util.Locale locale);

    java.util.Locale getLocale();

    /** The message source the warnings' texts come from: that of the driver. */
    default IMessageSource getMessageSource()
    {
        return MessageSourceImpl.getDefault();
    }
}
