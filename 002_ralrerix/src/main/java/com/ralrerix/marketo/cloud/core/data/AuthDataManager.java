package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.marketo.cloud.core.exceptions.CLAuthorizationErrorType;
import com.ralrerix.marketo.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.cloud.core.exceptions.ICLExceptionHandler;
import com.ralrerix.marketo.shaded.apache.http.Header;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Authentication manager is an extension to Data manager which is built 
 * for authenticating and later on re-authenticate a valid user with a HTTP
 * client. It can read and test multiple authentication profiles. In order to 
 * be more flexible, map of string key value pairs are returned.
 * 
 * Authentication manager is responsible for reading user credentials from
 * connection context and execute the request passed in as dictated by the
 * authentication profile. 
 * 
 * Below shows an example of authentication using Marketo authentication 
 * profile: <br/><br/>
 * 
 * <ol>
 * <li> Request: <br/>
 * GET https://<marketoEnvUrl>/identity/oauth/token?grant_type=
 * client_credentials&client_id=<clientId>&client_secret=<clientSecret> <br/>  
 * Accept: application/json<br/>
 * Connection: Keep-Alive </li>
 * 
 * <li> Response: <br/>
 * {</br>
 *      "access_token": "<accessToken>",</br>
 *      "token_type": "bearer",</br>
 *      "expires_in": 3599,</br>
 *      "scope": "apimetrics"</br>
 * }</li>
 * 
 * 
 */
public class AuthDataManager extends AbstractDataManager
{
    private final ICLExceptionHandler m_errorHandler;
    
    public AuthDataManager(ICLConnectionContext context) throws ErrorException
    {
        // context is checked before getHttpClient reads its settings, so a null context fails here
        // rather than inside client setup.
        super(getHttpClient(Preconditions.checkNotNull(context)), context);
        // Initialize custom error handler
        m_errorHandler = context.getExceptionHandlerFactory().createExceptionHandler(context.getMetadata().getAuthenticationMetadata().getAccept());
    }
    
    /**
     * Associated method is dedicated to test the authentication
     * request.
     * 
     * @param request request used for authentication
     * @return pair of error status and authorization error if any
     * @throws ErrorException in-case of any severe exception
     */
    public Pair<CLErrorStatus, CLAuthorizationErrorType> test(final CLDataRequest request) throws ErrorException
    {
        // Makes MAX_RETRIES + 1 attempts, which is two with the default of 1. Only rate-limit
        // responses lead to another pass.
        for (int i = 0; i<=MAX_RETRIES; i++)
        {
            Pair<CLErrorStatus, CLAuthorizationErrorType> response = testImpl(request);
            switch (response.key())
            {
                case ERR_RATELIMIT:
                    // i + 1 is the number of the failed attempt. On the last pass it exceeds
                    // MAX_RETRIES, so there is no wait before the rate-limit error below.
                    retryHandler(i+1);
                    break;
                    
                // The API limit ends the call at once with no retry.
                case ERR_APILMIT:
                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.API_LIMIT_ERR);
                    
                case SUCCESS:
                // An authorization failure is returned, not thrown, since this method reports
                // whether the credentials work.
                case ERR_AUTHORIZATION:
                case ERR_IGNORE:
                    return response;
                    
                default:
                    throw new RuntimeException("Error while executing http request");
            }
        }
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RATE_LIMIT_ERR);        
    }
    
    public Pair<CLErrorStatus, CLAuthorizationErrorType> testImpl(final CLDataRequest request) throws ErrorException
    {
        // Sent as is: the request under test already carries its credentials and is not passed
        // through authorize.
        HandlerResponse response = getResponse(request, true);
        CLErrorStatus status = m_errorHandler.checkError(response.m_status, response.m_response, response.m_headers);
        // The authorization error type is derived from the body whatever the status, so it is
        // present even on success.
        CLAuthorizationErrorType authError = m_errorHandler.getAuthorizationErrorType(response.m_response);
        return new Pair<>(status, authError);
    }
    
    /**
     * Associated method is responsible for carrying authentication
     * to the authentication server. Any exceptions will be thrown as
     * data error, authorization exceptions etc.
     * 
     * Request can be modeled in one of the ways:
     * 	
     *  Authentication Request = 
     *  	(HTTP Method, URL + Body (if any), User Credentials) 
     *  
     *  Authentication Response = 
     *  	(Response Header & Body)
     * 
     * @param request constructed request object
     * @param unmarshaller unmarshaller associated with this request
     * @return response if any, 
     * @throws ErrorException exceptions due to bad request or 
     * authorizations
     */
    public CLDataResponse<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>> read(final CLDataRequest request, final ICLDataUnmarshaller<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>> unmarshaller) throws ErrorException
    {
        for (int i = 0; i<=MAX_RETRIES; i++)
        {
            Pair<CLErrorStatus, CLDataResponse<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>>> response = readImpl(request, unmarshaller);
            switch (response.key())
            {
                case ERR_RATELIMIT:
                    retryHandler(i+1);
                    break;
                    
                case ERR_APILMIT:
                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.API_LIMIT_ERR);
                    
                // Unlike test, an authorization failure here is raised as an error.
                case ERR_AUTHORIZATION:
                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTHORIZATION_ERR);
                    
                case SUCCESS:
                case ERR_IGNORE:
                    return response.value();
                    
                default:
                    throw new RuntimeException("Error while executing http request");
            }
        }
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RATE_LIMIT_ERR);
    }
    
    public Pair<CLErrorStatus, CLDataResponse<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>>> readImpl(final CLDataRequest request, final ICLDataUnmarshaller<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>> unmarshaller) throws ErrorException
    {
        HandlerResponse response = getResponse(request, true);
        CLErrorStatus status = m_errorHandler.checkError(response.m_status, response.m_response, response.m_headers);
        switch (status)
        {
            case SUCCESS:
                List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> params = unmarshaller.unmarshall(response.m_response);
                Map<String, String> headerParams = new HashMap<>();
                // Each header name maps to one value; with repeated names, such as several
                // Set-Cookie headers, the last one wins.
                if (null!= response.m_headers) for (Header header : response.m_headers)
                {
                    headerParams.put(header.getName(), header.getValue());
                }
                return new Pair<> (status, new CLDataResponse<>(response.m_response, params, headerParams));
                
            // A null value tells the caller to wait and retry.
            case ERR_RATELIMIT:
                return new Pair<>(status, null);
                
            case ERR_AUTHORIZATION:
            case ERR_APILMIT:
            case ERR_IGNORE:
                {
                    String errorMessage = m_errorHandler.parseErrorMessage(response.m_response);
                    // Error statuses are raised here with the parsed server message followed by
                    // the status name in parentheses, e.g. "message(ERR_AUTHORIZATION)", together
                    // with the HTTP method.
                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_REQ_ERROR, new String[] {errorMessage + "(" + status.name() + ")", request.getMethod().toString()});
                }
                
            default:
                throw new RuntimeException(String.format("Error while executing the request: (%d) %s", response.m_status, response.m_response));
        }
    }
}
