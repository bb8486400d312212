package sdk.dsi.exceptions;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): an ErrorException of one kind, made from a key or a text. */
public class InvalidOperationException extends ErrorException
{
    private static final long serialVersionUID = 1L;

    public InvalidOperationException(int componentId, String key, String... params)
    {
        super(componentId, key, params);
    }

    public InvalidOperationException(String message)
    {
        super("HY000", message, 0);
    }
}
