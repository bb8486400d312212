package sdk.support.exceptions;

import java.sql.ClientInfoStatus;
import java.util.Map;

/** Stand-in (driver SDK): an error in setting client info, with the properties that failed. */
public class ClientInfoException extends ErrorException
{
    private static final long serialVersionUID = 1L;

    private final Map<String, ClientInfoStatus> m_failed;

    public ClientInfoException(DiagState state, int componentId, String key, Map<String, ClientInfoStatus> failed, String... params)
    {
        super(state, componentId, key, params);
        m_failed = failed;
    }

    public Map<String, ClientInfoStatus> getFailedProperties()
    {
        return m_failed;
    }

    @Override
    public ExceptionType getExceptionType()
    {
        return ExceptionType.CLIENT_INFO;
    }
}
