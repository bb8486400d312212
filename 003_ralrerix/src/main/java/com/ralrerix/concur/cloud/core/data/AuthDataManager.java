package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter;
import com.ralrerix.concur.cloud.core.exceptions.CLAuthorizationErrorType;
import com.ralrerix.concur.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.cloud.core.exceptions.ICLExceptionHandler;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * The class {@code AuthDataManager} is a Data Manager for Auth Object Test / Read
 * The {@link AuthDataManager} handles {@link CLErrorStatus} and
 * {@link CLAuthorizationErrorType}, especially ACCEPT header
 * handling enabling test failure
 * 
 * 
 */

public class AuthDataManager extends AbstractDataManager

{

    // =========================================================================
    //
    //  region Instance Members
    //

    private final ICLExceptionHandler m_errorHandler;

    //  endregion
    //
    // =========================================================================

    // =========================================================================
    //
    //  region Lifecycle
    //

    /**
     * Creates a new AuthDataManager.  If a {@link ConnSettingRequestMap} has been
     * set under {@link  ICLConnectionContext#getSettings()}, all of them will be
     * read and interpreted during {@link CloseableHttpClient} initialization
     * before it is used in {@link AuthDataManager} object.
     * 
     * @param in_context the {@link ICLConnectionContext} to associate with this {@link AuthDataManager}
     * @throws ErrorException
     */
    public AuthDataManager(ICLConnectionContext in_context) throws ErrorException {
        // The context is checked before getHttpClient dereferences it. The client is built from
        // the connection settings before the base constructor runs.
        super(getHttpClient(Preconditions.checkNotNull(in_context)),
              in_context);
        // The error handler is chosen by the Accept value of the authentication metadata, so
        // status interpretation follows that format.
        m_errorHandler = in_context.getExceptionHandlerFactory()
                                   .createExceptionHandler(in_context.getMetadata().getAuthenticationMetadata().getAccept());
    }

    //  endregion
    //
    // =========================================================================

    // =========================================================================
    //
    //  region Public Methods
    //

    /**
     * Executes some network operations via a {@link CloseableHttpClient}
     * returns the error response code.
     *
     * @param in_req
     *            - The {@link CLDataRequest} to be tested against
     * @return {@link Pair<CLErrorStatus,CLAuthorizationErrorType>} of the test
     */
 
     public Pair<CLErrorStatus,CLAuthorizationErrorType> test(CLDataRequest in_req) throws ErrorException
     {
     	int retries = 0;
     	// With MAX_RETRIES = 1, a first rate-limited reply sleeps 1 s and retries. A second
     	// rate-limited reply raises retries to 2, which ends the loop.
     	while(retries <= MAX_RETRIES) {
     		Pair<CLErrorStatus,CLAuthorizationErrorType> result = testImpl(in_req);

         switch(result.key()) {
             case ERR_RATELIMIT:
                 ++retries;
                 // The wait happens before the next attempt, and no sleep occurs once retries
                 // exceeds MAX_RETRIES.
                 retryHandler(retries);
                 break;
             case ERR_APILMIT:
                 throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.API_LIMIT_ERR);
             // Authorization failures are returned rather than thrown, so a test reports them as
             // outcomes. read throws for the same statuses.
             case ERR_AUTHORIZATION:
             case ERR_AUTHFORBIDDEN:
             case ERR_IGNORE:
             case SUCCESS:
             	 return result;
             default:
                 // Any status not listed here aborts without retrying.
                 throw new RuntimeException("Error while executing http request");
          }
     	 }

         // This is reached only after MAX_RETRIES + 1 rate-limited attempts.
         throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RATE_LIMIT_ERR);
    }

    /**
     * Implementation of the public test method
     *
     * @param in_req - The {@link CLDataRequest} to be tested against
     * @return {@link Pair<CLErrorStatus,CLAuthorizationErrorType>} of the test
     * @throws ErrorException
     */
    public Pair<CLErrorStatus,CLAuthorizationErrorType> testImpl(CLDataRequest in_req) throws ErrorException
    {
    	// The request is sent as given, without passing through the authentication handler.
    	HandlerResponse dResponse = getResponse(in_req,true);
        CLErrorStatus status = m_errorHandler.checkError(dResponse.m_status,
                                                          dResponse.m_response,
                                                          dResponse.m_headers);
        // The error type is derived from the body whatever the status, so it is present even on
        // SUCCESS.
        CLAuthorizationErrorType errorType = m_errorHandler.getAuthorizationErrorType(dResponse.m_response);
        return new Pair<>(status,errorType);
    }

    /**
     * Executes some network operations via a {@link CloseableHttpClient}
     * returns a {@link CLDataResponse} containing the unmarshalled response and
     * a status code.  But it does not send the KEY/SECRET details (authorization).  This
     * is used internally to help authorize
     *
     * @param in_req a {@link CLDataRequest} to be executed
     * @param in_unmarshaller an {@link ICLDataUnmarshaller} to produce an
     *      Object that represents the body of the response
     *
     * @return the {@link CLDataResponse} of this request
     * @throws ErrorException on invalid responses or inability to parse
     * responses
     */
    public CLDataResponse<List<CLParameter>> read(CLDataRequest in_req,
                                                  ICLDataUnmarshaller<List<CLParameter>> in_unmarshaller) throws ErrorException
    {
    	int retries = 0;
     	// The retry loop and limits are the same as in test.
     	while(retries <= MAX_RETRIES) {

     		Pair<CLErrorStatus,CLDataResponse<List<CLParameter>>> result = readImpl(in_req,in_unmarshaller);
         switch(result.key()) {
             case ERR_RATELIMIT:
                 ++retries;
                 retryHandler(retries);
                 break;
             case ERR_APILMIT:
                 throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.API_LIMIT_ERR);
             case ERR_AUTHORIZATION:
                 // Unlike test, authorization failures here are errors.
                 throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTHORIZATION_ERR);
             case ERR_AUTHFORBIDDEN:
                 throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTHFORBIDDEN_ERR);
             case ERR_IGNORE:
             case SUCCESS:
            	 return result.value();
             default:
                 throw new RuntimeException("Error while executing http request");
          }
     	 }

         throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RATE_LIMIT_ERR);

    }

    /**
     * Executes some network operations via a {@link CloseableHttpClient}
     * returns a {@link CLDataResponse} containing the unmarshalled response and
     * a status code.  But it does not send the KEY/SECRET details (authorization).  This
     * is used internally to help authorize
     *
     * @param in_req - The {@link CLDataRequest} to be read from
     * @param in_unmarshaller - The {@link ICLDataUnmarshaller} to unmarshal
     *            the request into
     * @return The {@link CLDataResponse} with the data or body and status
     * @throws ErrorException - Any errors that occurred while getting unmarshalled info   
     */
    public Pair<CLErrorStatus,CLDataResponse<List<CLParameter>>> readImpl(CLDataRequest in_req,
    														 				 ICLDataUnmarshaller<List<CLParameter>> in_unmarshaller)
            																	throws ErrorException 
    {
    	// The request is sent as given, without passing through the authentication handler.
    	HandlerResponse dResponse = getResponse(in_req,true);
        CLErrorStatus status = m_errorHandler.checkError(dResponse.m_status,
                                                          dResponse.m_response,
                                                          dResponse.m_headers);


        switch (status) {
            case ERR_RATELIMIT:
                // A null response with ERR_RATELIMIT tells read to back off and retry.
                return new Pair<CLErrorStatus, CLDataResponse<List<CLParameter>>>(status, null);
            case ERR_APILMIT:
            case ERR_AUTHORIZATION:
            case ERR_AUTHFORBIDDEN:
            case ERR_IGNORE:
                // The server's error message and the status name are both put in the exception
                // text. None of these statuses is retried.
                String msg = m_errorHandler.parseErrorMessage(dResponse.m_response);
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_REQ_ERROR,
                                                                new String[] {
                                                                    msg + "(" + status.name() + ")",
                                                                    in_req.getMethod().toString()
                                                                });
            case SUCCESS:

                // convert the response back to an object
            	List<CLParameter> unmarshalled = in_unmarshaller.unmarshall(dResponse.m_response);

                // Then return the CLDataResponse object
                Map<String, String> headerMap = new HashMap<String, String>();
                // The header array from HandlerResponse can be null, and an empty map is returned
                // then.
                if (null != dResponse.m_headers) {

                    for (Header rHeader : dResponse.m_headers) {
                        // When a header name repeats, the last value wins in this map.
                        headerMap.put(rHeader.getName(), rHeader.getValue());
                    }
                }
                return new Pair<>(status,
                					new CLDataResponse<List<CLParameter>>(dResponse.m_response,
                                                       unmarshalled,
                                                       headerMap));

            default:
                // An unrecognised status includes the HTTP code and the raw body in the message.
                throw new RuntimeException(String.format("Error while executing the request: (%d) %s",
                                                         dResponse.m_status,
                                                         dResponse.m_response));
        }
    }

    //  endregion
    //
    // =========================================================================
}
