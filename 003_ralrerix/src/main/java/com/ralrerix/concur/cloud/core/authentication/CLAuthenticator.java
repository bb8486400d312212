/*
 * Base class for authenticators. The constructor keeps the connection's logger and the
 * authentication context, and builds an AuthDataManager from the connection context so subclasses
 * can send test requests. Subclasses use the helpers to build Authorization header values, fill
 * {{key}} placeholders from connection settings, and check token expiry times.
 */
package com.ralrerix.concur.cloud.core.authentication;

import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.data.AuthDataManager;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;
import com.ralrerix.concur.dsi.core.utilities.Variant;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;

/**
 * This is the base authentication implementation.
 */
public abstract class CLAuthenticator implements ICLAuthenticator {
	protected ILogger m_logger;
    protected ICLAuthenticationContext m_authContext;
    protected AuthDataManager m_dataMgr;

    protected CLAuthenticator(ICLConnectionContext in_connContext, ICLAuthenticationContext in_authContext) throws ErrorException {
        LogUtilities.logFunctionEntrance(in_connContext.getLog(), in_connContext, in_authContext);

		m_logger = in_connContext.getLog();
        m_authContext = in_authContext;

        m_dataMgr = new AuthDataManager(in_connContext);
    }

    /**
     * Returns the prefix followed by the Base64 encoded value
     * @param in_prefix authorization type prefix
     * @param in_value value to encode
     * @return Authorization header value
     */
    protected String encodeAuthorizationValue(String in_prefix, String in_value) {

        // <authType> is always followed with empty space
        if(!in_prefix.endsWith(" ")) {
            // A missing separator is added, so the prefix "Basic" and the value "u:p" give "Basic
            // " followed by the Base64 of "u:p".
            in_prefix += " ";
        }

        return in_prefix + CLCommonUtils.base64Encode(in_value);
    }

    /**
     * Each pass reads the key of the leftmost {{...}} and replaces only that placeholder, until
     * none is left. For example, "id={{UID}}&s={{state}}" first gets the UID setting and then a
     * random state.
     */
    protected String replaceParametersWithValuesInConnString(String in_placeholder, String in_oauthType) throws ErrorException {
        // fill out the values for the consumed placeholder
        while (in_placeholder.matches("(?s).*?\\{{2}.+?\\}{2}.*")) {

            String key = in_placeholder.substring(in_placeholder.indexOf("{{") + 2, in_placeholder.indexOf("}}"));
            Variant value;

            // Special state could only be handled here
            if(key.equals("state")) {
                // 130 random bits written in base 32 give a value of up to 26 characters. Each
                // placeholder gets its own value.
                String state = new BigInteger(130, new SecureRandom()).toString(32);
                value = new Variant(state);
            }
            else {
                // A key that is not among the connection settings gives null, which raises
                // MISSING_CONN_SETTINGS naming both the key and the OAuth type.
                value = m_authContext.getInputCredentials().getProperty(key);
            }

            if (null == value) {
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS, new String[]{key, in_oauthType});
            } else {
                if (key.equals("Auth_Code")) {
                    try {
                        // Auth_Code is URL-decoded as UTF-8 before it is inserted.
                        // quoteReplacement keeps any '$' or '\' in the value literal.
                        in_placeholder = in_placeholder.replaceFirst("\\{{2}.+?\\}{2}", Matcher.quoteReplacement(URLDecoder.decode(value.getString(), StandardCharsets.UTF_8.name())));
                    } catch (UnsupportedEncodingException e) {
                        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS, new String[]{key, in_oauthType});
                    }
                } else {
                    in_placeholder = in_placeholder.replaceFirst("\\{{2}.+?\\}{2}", Matcher.quoteReplacement(value.getString()));
                }
            }
        }

          return in_placeholder;
    }

    /**
     * Checks if the authentication token is expired based on time
     * @return true if the authentication token is expired
     * @throws ErrorException
     */
    protected boolean isTokenExpired(AtomicReference<Long> in_expiryTime) throws ErrorException {

        // A null expiry means no expiry is known, so the token counts as valid. An expiry equal to
        // the current millisecond already counts as expired.
        if(null != in_expiryTime.get()) {
            return in_expiryTime.get() <= System.currentTimeMillis();
        }

        return false;
    }
}
