// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

/** Stand-in (driver SDK): how long requests answered with one HTTP status are retried. */
public class HttpRetrySettings
{
    private int m_retryTimeout;

    /** @param retryTimeout seconds within which the request is sent again. */
    public HttpRetrySettings(int retryTimeout)
    {
        m_retryTimeout = retryTimeout;
    }

    /** Seconds within which the request is sent again. */
    public int getRetryTimeout()
    {
        return m_retryTimeout;
    }

    public void setRetryTimeout(int retryTimeout)
    {
        m_retryTimeout = retryTimeout;
    }
}
