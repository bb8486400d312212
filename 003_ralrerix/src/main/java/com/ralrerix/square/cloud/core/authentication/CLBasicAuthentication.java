/*
 * Basic authentication. The constructor reads UID and PWD from the connection settings and fails
 * with a logged missing-settings error if either is absent. It then builds one header pair, named
 * by the metadata's token header name, holding "Basic " plus Base64 of "uid:pwd". authorize
 * attaches that header to a request, and authenticate sends an authorized GET through the data
 * manager's test call.
 */
package com.ralrerix.square.cloud.core.authentication;

import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.HttpType;
import com.ralrerix.square.cloud.core.data.CLDataRequest;
import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.data.CLURIBuilder;
import com.ralrerix.square.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.dsi.core.utilities.Variant;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

public class CLBasicAuthentication extends CLAuthenticator
{
    private static final String AUTH_HEADER_BASIC = "Basic ";
    /**
     * Computed once in the constructor, so later changes to the settings map do not alter the
     * header.
     */
    private final Pair<String, String> m_authHeader;

    public CLBasicAuthentication(ICLConnectionContext iConnectionContext, ICLAuthenticationContext iAuthContext) throws ErrorException
    {
        super(iConnectionContext, iAuthContext);
        Variant uid = m_authContext.getInputCredentials().getProperty("UID");
        Variant pwd = m_authContext.getInputCredentials().getProperty("PWD");

        if (null == uid || null == pwd) {
            ErrorException ex = CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS, new String[]{"UID/PWD", "Basic"});
            LogUtilities.logError(ex, m_logger);
            throw ex;
        }

        // Credentials are joined as uid:pwd before encoding.
        m_authHeader = new Pair<String, String>(m_authContext.getAuthMetadata().getTokenHeaderName(),
                encodeAuthorizationValue(AUTH_HEADER_BASIC, uid.getString() + ":" + pwd.getString()));
    }

    @Override
    public void authenticate(CLURIBuilder iURIBuilder) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, iURIBuilder);

        CLDataRequestBuilder builder = new CLDataRequestBuilder(HttpType.GET, iURIBuilder);
        // Only the status key of the response pair is used; it must be a CLErrorStatus for the
        // cast to succeed.
        Pair<?, ?> response = m_dataMgr.test(authorize(builder.build()));
        CLErrorStatus status = (CLErrorStatus) response.key();
        // Any status other than SUCCESS is reported as denied access, without the response detail.
        if (CLErrorStatus.SUCCESS != status)
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_DENIED);
    }

    @Override
    public CLDataRequest authorize(CLDataRequest iDataRequest) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, iDataRequest);
        // Returns whatever addHeader returns, so callers should use the result rather than assume
        // in-place change.
        return iDataRequest.addHeader(m_authHeader);
    }

    /**
     * Left empty: the header is built from fixed credentials, so there is no token to refresh.
     */
    @Override
    public void notifyTokenExpired(String iCurrentToken)
    {
    }
}
