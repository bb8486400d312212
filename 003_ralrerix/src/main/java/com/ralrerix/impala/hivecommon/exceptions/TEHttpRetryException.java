package com.ralrerix.impala.hivecommon.exceptions;

import com.ralrerix.impala.hivecommon.api.TETHttpClient;
import com.ralrerix.impala.jdbc42.internal.apache.http.Header;
import com.ralrerix.impala.jdbc42.internal.apache.http.HttpResponse;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TTransportException;

/**
 * A TException subclass that should be thrown when an HTTP requests fails and should be retried later. This class
 * contains metadata about the HTTP failure that details how and when the request should be retried after this failure.
 * 
 * For example, if this exception is generated from an HTTP 503 response, the metadata contains the value of the
 * "Retry-After" header, so the client knows when to retry the same request.
 * 
 * @see com.ralrerix.impala.hivecommon.api.TETHttpClient
 *
 */
public class TEHttpRetryException extends TTransportException
{
    /**
     * Under the HTTP standard, a numeric Retry-After value is a number of seconds to wait.
     */
    private static final String RETRY_AFTER_HEADER = "Retry-After";

    public int errorCode;      // HTTP error code
    public int retryAfterTime; // Time to wait before retrying

    public TEHttpRetryException(HttpResponse response)
    {
        super(TETHttpClient.extractThriftHeaderError(response));
        errorCode = response.getStatusLine().getStatusCode();
        // The value stays -1 when the response has no Retry-After header.
        retryAfterTime = -1; // -1 by default means that there is no duration to wait
        
        Header retryAfterHeader = response.getFirstHeader(RETRY_AFTER_HEADER);
        if (null != retryAfterHeader)
        {
            // The HTTP standard also allows an HTTP-date here. A date, or any other non-integer
            // value, leaves the default of -1.
            try
            {
                retryAfterTime = Integer.valueOf(retryAfterHeader.getValue());
            }
            catch (NumberFormatException e)
            {
                retryAfterTime = -1;
            }
        }
    }
}
