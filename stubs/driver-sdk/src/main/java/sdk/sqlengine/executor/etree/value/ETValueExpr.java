package sdk.sqlengine.executor.etree.value;

import sdk.sqlengine.executor.etree.ETDataRequest;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a node of the engine's execution tree that gives a value. */
public abstract class ETValueExpr
{
    /**
     * Puts the value (or the chunk of it from the request's offset, at most its maximum size) into
     * the request's data; true where more chunks follow.
     */
    public abstract boolean retrieveData(ETDataRequest request) throws ErrorException;

    /** The node's name in log output. */
    public String getLogString()
    {
        return getClass().getSimpleName();
    }
}
