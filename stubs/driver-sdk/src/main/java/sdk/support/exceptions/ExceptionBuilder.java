package sdk.support.exceptions;

/** Stand-in (driver SDK): makes the errors of one component from message keys. */
public class ExceptionBuilder
{
    private final int m_componentId;

    public ExceptionBuilder(int componentId)
    {
        m_componentId = componentId;
    }

    public int getComponentId()
    {
        return m_componentId;
    }

    public ErrorException createGeneralException(String key)
    {
        return new ErrorException(m_componentId, key);
    }

    public ErrorException createGeneralException(String key, String param)
    {
        return new ErrorException(m_componentId, key, param);
    }

    public ErrorException createGeneralException(String key, String... params)
    {
        return new ErrorException(m_componentId, key, params);
    }

    public ErrorException createGeneralException(String key, String param, Throwable cause)
    {
        ErrorException e = new ErrorException(m_componentId, key, param);
        e.initCause(cause);
        return e;
    }

    public ErrorException createGeneralException(String key, String[] params, Throwable cause)
    {
        ErrorException e = new ErrorException(m_componentId, key, params);
        e.initCause(cause);
        return e;
    }

    public ErrorException createGeneralException(String key, Throwable cause)
    {
        ErrorException e = new ErrorException(m_componentId, key);
        e.initCause(cause);
        return e;
    }

    public ErrorException createGeneralException(Enum<?> key, String param, Throwable cause)
    {
        return createGeneralException(key.name(), param, cause);
    }

    public ErrorException createGeneralException(Enum<?> key, String... params)
    {
        return createGeneralException(key.name(), params);
    }

    public ErrorException createGeneralException(DiagState state, String key, String... params)
    {
        return new ErrorException(state, m_componentId, key, params);
    }

    public ErrorException createFeatureNotImplementedException(String key, String... params)
    {
        return new ErrorException(DiagState.DIAG_OPTIONAL_FEATURE_NOT_IMPLD, m_componentId, key, params);
    }

    public ErrorException createGeneralException(Enum<?> key, Throwable cause)
    {
        return createGeneralException(key.name(), cause);
    }

    public ErrorException createGeneralException(Enum<?> key, String[] params, Throwable cause)
    {
        return createGeneralException(key.name(), params, cause);
    }

    public ErrorException createGeneralException(String key, String[] params, Throwable cause, ExceptionType type)
    {
        ErrorException e = createGeneralException(key, params, cause);
        e.setExceptionType(type);
        return e;
    }

    public ErrorException createGeneralException(String key, String[] params, ExceptionType type)
    {
        ErrorException e = createGeneralException(key, params);
        e.setExceptionType(type);
        return e;
    }
}
