package sdk.dsi.exceptions;

/**
 * Stand-in (driver SDK): an operation the object does not allow; unchecked, as the callers throw it
 * from methods that declare no exception.
 */
public class InvalidOperationException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public InvalidOperationException()
    {
        super("Invalid operation.");
    }
}
