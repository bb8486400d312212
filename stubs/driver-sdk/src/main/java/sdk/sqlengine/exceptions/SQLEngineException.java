// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.exceptions;

import sdk.support.exceptions.DiagState;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): an error of the SQL engine (messages of component 3). */
public class SQLEngineException extends ErrorException
{
    private static final long serialVersionUID = 1L;

    public SQLEngineException(String key, String... params)
    {
        super(SQLEngineExceptionFactory.COMPONENT_ID, key, params);
    }

    public SQLEngineException(DiagState state, String key, String... params)
    {
        super(state, SQLEngineExceptionFactory.COMPONENT_ID, key, params);
    }

    public SQLEngineException(String key, Throwable cause)
    {
        super(SQLEngineExceptionFactory.COMPONENT_ID, key, String.valueOf(cause.getMessage()));
        initCause(cause);
    }
}
