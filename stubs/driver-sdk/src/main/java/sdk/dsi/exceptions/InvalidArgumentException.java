package sdk.dsi.exceptions;

/** Stand-in (driver SDK): an ErrorException of one kind (an argument of the wrong type or value), made from a key or a text. */
public class InvalidArgumentException extends IncorrectTypeException
{
    private static final long serialVersionUID = 1L;

    public InvalidArgumentException(int componentId, String key, String... params)
    {
        super(componentId, key, params);
    }

    public InvalidArgumentException(String message)
    {
        super(message);
    }
}
