/*
 * Base for the authenticators. It holds the connection's logger, the authentication context and a
 * data manager created from the connection context, which subclasses use to send test and token
 * requests. It also offers a helper that builds a scheme-prefixed Base64 header value.
 */
package com.ralrerix.servicenow.cloud.core.authentication;

import com.ralrerix.servicenow.cloud.core.ICLConnectionContext;
import com.ralrerix.servicenow.cloud.core.data.AuthDataManager;
import com.ralrerix.servicenow.cloud.core.utils.CLCommonUtils;
import com.ralrerix.servicenow.support.ILogger;
import com.ralrerix.servicenow.support.LogUtilities;
import com.ralrerix.servicenow.support.exceptions.ErrorException;

public abstract class CLAuthenticator implements ICLAuthenticator
{
    protected ILogger                   m_logger;
    protected ICLAuthenticationContext  m_authContext;
    protected AuthDataManager           m_dataMgr;

    protected CLAuthenticator(ICLConnectionContext context, ICLAuthenticationContext authContext) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(context.getLog(), context, authContext);
        m_logger = context.getLog();
        m_authContext = authContext;
        m_dataMgr = new AuthDataManager(context);
    }

    /**
     * Adds a trailing space to the scheme only when it is missing. For example, prefix "Basic" and
     * value "u:p" give "Basic " followed by the Base64 of "u:p".
     */
    protected String encodeAuthorizationValue(String prefix, String value)
    {
        if (!prefix.endsWith(" "))
            prefix += " ";
        return prefix + CLCommonUtils.base64Encode(value);
    }
}
