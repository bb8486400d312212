package sdk.dsi.exceptions;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): an ErrorException of one kind, made from a key or a text. */
public class UtilsException extends ErrorException
{
    private static final long serialVersionUID = 1L;

    public UtilsException(int componentId, String key, String... params)
    {
        super(componentId, key, params);
    }

    public UtilsException(String message)
    {
        super("HY000", message, 0);
    }
}
