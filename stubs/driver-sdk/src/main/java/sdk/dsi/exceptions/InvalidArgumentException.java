package sdk.dsi.exceptions;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): an ErrorException of one kind, made from a key or a text. */
public class InvalidArgumentException extends ErrorException
{
    private static final long serialVersionUID = 1L;

    public InvalidArgumentException(int componentId, String key, String... params)
    {
        super(componentId, key, params);
    }

    public InvalidArgumentException(String message)
    {
        super("HY000", message, 0);
    }
}
