package sdk.dsi.exceptions;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): an ErrorException of one kind, made from a key or a text. */
public class OperationCanceledException extends ErrorException
{
    private static final long serialVersionUID = 1L;

    public OperationCanceledException(int componentId, String key, String... params)
    {
        super(componentId, key, params);
    }

    public OperationCanceledException(String message)
    {
        super("HY000", message, 0);
    }
}
