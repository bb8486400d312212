/*
 * Authenticates with a user name and password sent in a Basic authorization header. The
 * constructor reads UID and PWD from the settings and joins them as uid:pwd. It Base64-encodes
 * that string behind "Basic " and pairs it with the header name from metadata. authorize attaches
 * this fixed header to any request. authenticate sends one authorized GET and accepts only a
 * SUCCESS status. Tokens never expire here, so expiry notices are ignored.
 */
package com.ralrerix.servicenow.cloud.core.authentication;

import com.ralrerix.servicenow.cloud.core.CLDriver;
import com.ralrerix.servicenow.cloud.core.ICLConnectionContext;
import com.ralrerix.servicenow.cloud.core.config.mdef.HttpType;
import com.ralrerix.servicenow.cloud.core.data.CLDataRequest;
import com.ralrerix.servicenow.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.servicenow.cloud.core.data.CLURIBuilder;
import com.ralrerix.servicenow.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.servicenow.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.servicenow.dsi.core.utilities.Variant;
import com.ralrerix.servicenow.support.LogUtilities;
import com.ralrerix.servicenow.support.Pair;
import com.ralrerix.servicenow.support.exceptions.ErrorException;

public class CLBasicAuthentication extends CLAuthenticator
{
    private static final String AUTH_HEADER_BASIC = "Basic ";

    /**
     * Computed once in the constructor; later changes to UID or PWD in the settings are not picked
     * up.
     */
    private final Pair<String, String>   m_authHeader;

    public CLBasicAuthentication(ICLConnectionContext context, ICLAuthenticationContext authContext) throws ErrorException
    {
        super(context, authContext);
        Variant userUid = m_authContext.getInputCredentials().getProperty("UID");
        Variant userPwd = m_authContext.getInputCredentials().getProperty("PWD");
        // Both settings must be present. If either is missing, a MISSING_CONN_SETTINGS error
        // naming UID/PWD and Basic is logged and thrown.
        if (null == userUid || null == userPwd)
        {
            ErrorException              e   = CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS, new String[]{"UID/PWD", "Basic"});
            LogUtilities.logError(e, m_logger);
            throw e;
        }
        String tokenHeaderKey   = m_authContext.getAuthMetadata().getTokenHeaderName();
        String tokenContent     = userUid.getString() + ":" + userPwd.getString();
        String tokenValue       = encodeAuthorizationValue(AUTH_HEADER_BASIC, tokenContent);
        m_authHeader = new Pair<>(tokenHeaderKey, tokenValue);
    }

    @Override
    public void authenticate(CLURIBuilder builder) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, builder);
        CLDataRequestBuilder  requestBuilder = new CLDataRequestBuilder(HttpType.GET, builder);
        // The request is sent through authorize, so the test carries the same header that later
        // requests will carry; only the status half of the result is used.
        CLErrorStatus status = m_dataMgr.test(authorize(requestBuilder.build())).key();
        if (CLErrorStatus.SUCCESS != status)
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_DENIED);
    }

    @Override
    public CLDataRequest authorize(CLDataRequest request) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, request);
        return request.addHeader(m_authHeader);
    }

    /**
     * Basic credentials have no expiry, so there is nothing to refresh.
     */
    @Override
    public void notifyTokenExpired(String token)
    {
        // no op
    }
}
