/*
 * Base class that authenticators share. It holds the logger, the authentication context and an
 * AuthDataManager built from the connection context. It also offers three helpers: building a
 * scheme-plus-Base64 authorization value, filling {{name}} placeholders from connection settings,
 * and checking a stored expiry time. Subclasses call this constructor first, so these fields are
 * set before they read credentials.
 */
package com.ralrerix.square.cloud.core.authentication;

import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.data.AuthDataManager;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.cloud.core.utils.CLCommonUtils;
import com.ralrerix.square.dsi.core.utilities.Variant;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;

public abstract class CLAuthenticator implements ICLAuthenticator
{
    protected ILogger m_logger;
    protected ICLAuthenticationContext m_authContext;
    protected AuthDataManager m_dataMgr;

    protected CLAuthenticator(ICLConnectionContext iConnectionContext, ICLAuthenticationContext iAuthContext) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(iConnectionContext.getLog(), iConnectionContext, iAuthContext);
        m_logger = iConnectionContext.getLog();
        m_authContext = iAuthContext;
        m_dataMgr = new AuthDataManager(iConnectionContext);
    }

    /**
     * Guarantees one trailing space after the scheme, so "Basic" and "Basic " both yield "Basic "
     * followed by the Base64 of the credentials.
     */
    protected String encodeAuthorizationValue(String iHeaderValue, String iCredentials)
    {
        StringBuilder result = new StringBuilder();
        if (!iHeaderValue.endsWith(" "))
            iHeaderValue += " ";

        result.append(iHeaderValue);
        result.append(CLCommonUtils.base64Encode(iCredentials));
        return result.toString();
    }

    /**
     * Replaces each {{name}} placeholder with the value of the input credential of that name.
     */
    protected String replaceParametersWithValuesInConnString(String iConnectionString, String iConnSettName) throws ErrorException
    {
        String output = iConnectionString;
        // Loops while any {{...}} with at least one character inside remains; (?s) lets the match
        // span line breaks. Each pass resolves only the first placeholder.
        while (output.matches("(?s).*?\\{{2}.+?\\}{2}.*")) {
            // The first "{{" and the first "}}" bound the name that the replaceFirst pattern below
            // replaces. For example, "a={{X}}&b={{Y}}" with X=1, Y=2 becomes "a=1&b={{Y}}" and
            // then "a=1&b=2".
            int start = output.indexOf("{{");
            int end = output.indexOf("}}");
            String propName = output.substring(start+2, end);
            Variant credential =  m_authContext.getInputCredentials().getProperty(propName);
            if (null == credential) {
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS, new String[]{propName, iConnSettName});
            }
            String substitute = credential.getString();
            // quoteReplacement keeps any $ or \ in the credential literal instead of treating them
            // as group references.
            output = output.replaceFirst("\\{{2}.+?\\}{2}", Matcher.quoteReplacement(substitute));
        }
        return output;
    }
    
    /**
     * Expiry is compared as epoch milliseconds. A null expiry counts as not expired, and an expiry
     * equal to the current time counts as expired.
     */
    protected boolean isTokenExpired(AtomicReference<Long> iTokenExpiry) throws ErrorException
    {
        if (null != iTokenExpiry.get())  {
            if (iTokenExpiry.get().longValue() <= System.currentTimeMillis()) {
                return true;
            }
            return  false;
        }
        return false;
    }

}
