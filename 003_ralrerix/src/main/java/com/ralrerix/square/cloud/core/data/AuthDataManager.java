/*
 * Sends requests to the authentication server and classifies each HTTP reply through an exception
 * handler chosen by the authentication metadata's Accept type. test and read each wrap a
 * single-attempt method, testImpl or readImpl, in the same retry loop: rate-limit statuses call
 * retryHandler and try again, while other statuses either return or throw. test hands back the
 * status together with the authorization error type so the caller can decide what to do, whereas
 * read returns only on success and turns authorization and API-limit failures into exceptions.
 * Both single-attempt methods go through getResponse and the handler's checkError, so the handler
 * must be set in the constructor before any request.
 */
package com.ralrerix.square.cloud.core.data;

import com.google.common.base.Preconditions;
import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.square.cloud.core.exceptions.CLAuthorizationErrorType;
import com.ralrerix.square.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.cloud.core.exceptions.ICLExceptionHandler;
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Data Manager to communicate with the Auth servers.
 */
public class AuthDataManager extends AbstractDataManager
{
    public AuthDataManager(ICLConnectionContext context) throws ErrorException
    {
        // The context is null-checked inside the super call, so a null context fails with a
        // NullPointerException before the HTTP client is built or the handler below is looked up.
        super(AbstractDataManager.getHttpClient(Preconditions.checkNotNull(context)), context);

        this.m_errorHandler = context.getExceptionHandlerFactory().createExceptionHandler(
                context.getMetadata().getAuthenticationMetadata().getAccept());
    }

    /**
     * Tests a request.
     */
    public Pair<CLErrorStatus, CLAuthorizationErrorType> test(CLDataRequest request) throws ErrorException
    {
        // The loop makes at most MAX_RETRIES + 1 attempts; if MAX_RETRIES were 2, attempts 0, 1
        // and 2 run, retryHandler is called with 1, 2 and 3 after each rate-limited reply, and
        // then the throw after the loop is reached.
        for (int retryCount = 0; retryCount <= MAX_RETRIES; retryCount++)
        {
            Pair<CLErrorStatus, CLAuthorizationErrorType> result = testImpl(request);
            switch (result.key())
            {
            // Authorization failures are returned rather than thrown, so callers of test can
            // inspect the authorization error type.
            case ERR_AUTHORIZATION:
            case SUCCESS:
            case ERR_IGNORE:
                return result;
            case ERR_APILMIT:
                throw CLDriver.s_DriverMessages.createGeneralException(
                        CLMessageKey.API_LIMIT_ERR);
            case ERR_RATELIMIT:
                retryHandler(retryCount + 1);
                break;
            default:
                throw new RuntimeException("Error while executing http request");
            }
        }
        // Reached only when every attempt came back rate-limited.
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RATE_LIMIT_ERR);
    }

    /**
     * The authorization error type is looked up from the body for every status, success included,
     * and is paired with the status from checkError.
     */
    public Pair<CLErrorStatus, CLAuthorizationErrorType> testImpl(CLDataRequest request) throws ErrorException
    {
        HandlerResponse response = this.getResponse(request, true);
        CLErrorStatus status = m_errorHandler.checkError(response.m_status, response.m_response, response.m_headers);

        CLAuthorizationErrorType errorType = m_errorHandler.getAuthorizationErrorType(response.m_response);

        return new  Pair<>(status, errorType);
    }

    /**
     * Executes a request and returns Auth information
     */
    public CLDataResponse<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>> read(CLDataRequest request,
            ICLDataUnmarshaller<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>> unmarshaller) throws ErrorException
    {
        // Same retry bound as test; an ERR_RATELIMIT result carries a null response, which is
        // never returned because that branch only retries.
        for (int retryCount = 0; retryCount <= MAX_RETRIES; retryCount++)
        {
            Pair<CLErrorStatus, CLDataResponse<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>>> result =
                    readImpl(request, unmarshaller);
            switch (result.key())
            {
            case ERR_AUTHORIZATION:
                throw CLDriver.s_DriverMessages.createGeneralException(
                        CLMessageKey.AUTHORIZATION_ERR);
            case SUCCESS:
            case ERR_IGNORE:
                return result.value();
            case ERR_APILMIT:
                throw CLDriver.s_DriverMessages.createGeneralException(
                        CLMessageKey.API_LIMIT_ERR);
            case ERR_RATELIMIT:
                retryHandler(retryCount + 1);
                break;
            default:
                throw new RuntimeException("Error while executing http request");
            }
        }
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RATE_LIMIT_ERR);
    }

    /**
     * Performs a single request; a rate-limit status is returned with a null response for read to
     * retry, any other status than SUCCESS throws.
     */
    public Pair<CLErrorStatus, CLDataResponse<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>>> readImpl(
            CLDataRequest request, ICLDataUnmarshaller<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>> unmarshaller) throws
            ErrorException
    {
        HandlerResponse response = this.getResponse(request, true);
        CLErrorStatus status = m_errorHandler.checkError(response.m_status, response.m_response, response.m_headers);

        CLDataResponse<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>> clDataResponse = null;
        switch (status)
        {
        case SUCCESS:
            // The body is unmarshalled only on success, and an exception from the unmarshaller
            // passes straight out of read without a retry.
            List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> result = unmarshaller.unmarshall(response.m_response);
            Map<String, String> responseHeaders = new HashMap<>();

            // Header names go into a plain map, so when a name repeats, the later header's value
            // replaces the earlier one; null headers give an empty map.
            if (null != response.m_headers)
            {
                for (Header header : response.m_headers)
                {
                    responseHeaders.put(header.getName(), header.getValue());
                }
            }

            // CLDataResponse null-checks the raw body, so a successful reply with a null body
            // fails here.
            clDataResponse = new CLDataResponse<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>>(response.m_response,
                    result, responseHeaders);

            break;
        case ERR_RATELIMIT:
            break;
        // These statuses are thrown here with the parsed server message, so the ignore branch in
        // read is not reached through this method.
        case ERR_AUTHORIZATION:
        case ERR_IGNORE:
        case ERR_APILMIT:
            // The server's own error text is attached with the status name, as in
            // "message(ERR_APILMIT)", along with the request method.
            String errorMessage = m_errorHandler.parseErrorMessage(response.m_response);
            throw CLDriver.s_DriverMessages.createGeneralException(
                    CLMessageKey.AUTH_REQ_ERROR, errorMessage + "(" + status.name() + ")", request.getMethod().toString());
        default:
            throw new RuntimeException(String.format("Error while executing the request: (%d) %s",
                                                     response.m_status, response.m_response));
        }

        return new Pair<>(status, clDataResponse);
    }

    /**
     * Created once per manager from the authentication Accept type and used for every status check
     * and error-message parse.
     */
    private final ICLExceptionHandler m_errorHandler;
}
