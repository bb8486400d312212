package com.ralrerix.concur.cloud.core.authentication;

import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.HttpType;
import com.ralrerix.concur.cloud.core.data.CLDataRequest;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLURIBuilder;
import com.ralrerix.concur.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.dsi.core.utilities.Variant;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

/**
 * This class is for Basic Authentication.
 * Authorization with basic auth adds the token header defined in the authentication metadata
 */
public class CLBasicAuthentication extends CLAuthenticator {

    /** Type of the authentication supported by the object */
    private static final String AUTH_HEADER_BASIC = "Basic ";

    /** Authorization header conatining encoded username and password */
    private final Pair<String, String> m_authHeader;

    /**
     * Constructor.
     */
    public CLBasicAuthentication(ICLConnectionContext in_connContext, ICLAuthenticationContext in_context) throws ErrorException {
        super(in_connContext,in_context);

        // UID and PWD are read once at construction, so later changes to the settings do not alter
        // the header.
        Variant uid = m_authContext.getInputCredentials().getProperty("UID");
        Variant pwd = m_authContext.getInputCredentials().getProperty("PWD");

        // Both values are required; an empty string still passes this check.
        if(null == uid || null == pwd){

            ErrorException error = CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS, new String[]{"UID/PWD", "Basic"});
            LogUtilities.logError(error, m_logger);

            throw error;
        }

        // create authorization header
        m_authHeader = new Pair<>(
                m_authContext.getAuthMetadata().getTokenHeaderName(),
                encodeAuthorizationValue(AUTH_HEADER_BASIC, uid.getString() + ":" + pwd.getString()));
    }

    /**
     * Sends an authorized test GET request and checks that it succeeds.
     *
     * @throws ErrorException if the test request is denied.
     */

    @Override
    public void authenticate(CLURIBuilder in_uriBuilder) throws ErrorException
    {
        // Validates the credentials with one authorized GET; any status other than SUCCESS is
        // reported as access denied.
        LogUtilities.logFunctionEntrance(m_logger, in_uriBuilder);

        // Build a GET request
        CLDataRequestBuilder authRequest = new CLDataRequestBuilder(HttpType.GET, in_uriBuilder);

        // Authorize the above request and test it
        CLErrorStatus status = (CLErrorStatus)m_dataMgr.test(authorize(authRequest.build())).key();

        if(CLErrorStatus.SUCCESS != status) {
        	throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_DENIED);
        }
    }

    /**
     * Adds the same precomputed header to every request; no refresh is needed for basic
     * credentials.
     */
    @Override
    public CLDataRequest authorize(CLDataRequest in_request) throws ErrorException{
    	
    	LogUtilities.logFunctionEntrance(m_logger, in_request);
    	
        return in_request.addHeader(m_authHeader);
    }

    /**
     * When token is expired, this is to notify the authenticator to do
     * corresponding bookkeeping. Considering Basic Authentication does not need
     * to refresh the token, here it is just an empty implementation
     * @param in_expiredToken the expired token name
     */
    @Override
    public void notifyTokenExpired(String in_expiredToken) {
    }
}
