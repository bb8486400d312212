package sdk.dsi.exceptions;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): an ErrorException of one kind, made from a key or a text. */
public class ParsingException extends ErrorException
{
    private static final long serialVersionUID = 1L;

    public ParsingException(int componentId, String key, String... params)
    {
        super(componentId, key, params);
    }

    public ParsingException(String message)
    {
        super("HY000", message, 0);
    }
}
