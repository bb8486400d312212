package com.ralrerix.impala.hivecommon.emulation;

import com.ralrerix.impala.hivecommon.exceptions.TEHttpRetryException;
import com.ralrerix.impala.jdbc42.internal.apache.http.HttpResponse;
import com.ralrerix.impala.jdbc42.internal.apache.http.HttpResponseFactory;
import com.ralrerix.impala.jdbc42.internal.apache.http.HttpVersion;
import com.ralrerix.impala.jdbc42.internal.apache.http.entity.StringEntity;
import com.ralrerix.impala.jdbc42.internal.apache.http.impl.DefaultHttpResponseFactory;
import com.ralrerix.impala.jdbc42.internal.apache.http.message.BasicHeader;
import com.ralrerix.impala.jdbc42.internal.apache.http.message.BasicStatusLine;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.TException;

/**
 * 
 * This class provides utilities to construct fake 503 and 429 errors for tests to exercise and sanity check
 * error handling.
 * 
 * @see com.ralrerix.impala.hivecommon.api.TETHttpClient
 */
public class HttpErrorEmulator
{
    /**
     * A dummy 503 exception containing a "Retry-After" header and a content body for testing purposes
     * 
     * @throws TException
     */
    public static void getDummy503Exception() throws TException
    {
        // Never returns normally; it always throws TEHttpRetryException. The header "10" becomes
        // retryAfterTime 10, and the body covers responses that carry content.
        HttpResponseFactory factory = new DefaultHttpResponseFactory();
        HttpResponse response = factory.newHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, 503,
            "Service Temporarily Unavailable"), null);
        response.addHeader(new BasicHeader("Retry-After", "10"));
        response.setEntity(new StringEntity("Dummy entity for testing", "utf-8"));
        throw new TEHttpRetryException(response);
    }

    /**
     * A dummy 429 exception containing a "Retry-After" header for testing purposes
     * 
     * @throws TException
     */
    public static void getDummy429Exception() throws TException
    {
        // Unlike the 503 case, this response has no entity, so it covers a retry response without
        // a body. The header "1" becomes retryAfterTime 1.
        HttpResponseFactory factory = new DefaultHttpResponseFactory();
        HttpResponse response = factory.newHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, 429,
            "Too Many Requests"), null);
        response.addHeader(new BasicHeader("Retry-After", "1"));
        throw new TEHttpRetryException(response);
    }
}
