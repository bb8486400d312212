package sdk.support;

import java.util.Locale;

/** Stand-in (driver SDK): finds the text of a message key for a component. */
public interface IMessageSource
{
    String loadMessage(Locale locale, int componentId, String key);

    String getVendorName();
}
