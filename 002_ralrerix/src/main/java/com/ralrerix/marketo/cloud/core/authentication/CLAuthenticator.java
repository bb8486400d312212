package com.ralrerix.marketo.cloud.core.authentication;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.data.AuthDataManager;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.cloud.core.utils.CLCommonUtils;
import com.ralrerix.marketo.dsi.core.utilities.Variant;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;

/**
 * An abstract class of authenticator which implement the common part of
 * authenticator.
 * 
 */
public abstract class CLAuthenticator implements ICLAuthenticator {
	/**
	 * The constructor of CLAuthenticator.
	 * 
	 * @param connContext
	 *            the instance of connection context.
	 * @param authContext
	 *            the instance of authentication context.
	 * @throws ErrorException
	 */
	protected CLAuthenticator(ICLConnectionContext connContext, ICLAuthenticationContext authContext)
			throws ErrorException {
		LogUtilities.logFunctionEntrance(connContext.getLog(), connContext, authContext);

		m_logger = connContext.getLog();
		m_authContext = authContext;
		// Each authenticator owns its own data manager built from the connection context.
		m_dataMgr = new AuthDataManager(connContext);
	}

	/**
	 * Encode the value for authorization.
	 * 
	 * @param authTag
	 *            the tag of authentication(e.g. Basic)
	 * @param authValue
	 *            the value of authentication need to encode.
	 * @return the string with encoded information.
	 */
	protected String encodeAuthorizationValue(String authTag, String authValue) {
		// Adds the separating space only when missing, so "Basic" and "Basic " both give "Basic "
		// followed by the encoded value.
		if (!authTag.endsWith(" ")) {
			authTag += " ";
		}
		return (authTag + CLCommonUtils.base64Encode((authValue)));
	}

	/**
	 * Replace the string between '{{' and '}}' with corresponding value in the
	 * connection string.
	 * 
	 * @param stringWithParameters
	 *            the original string with parameters(e.g. {{uid}}).
	 * @param sectionName
	 *            a section of connection string (e.g. 'basic','requestToken')
	 * @return the replaced string.
	 * @throws ErrorException
	 *             if there is no corresponding value in connection string.
	 */
	protected String replaceParametersWithValuesInConnString(String stringWithParameters, String sectionName)
			throws ErrorException {
		// Loops while any "{{name}}" remains, so a value that itself contains "{{x}}" is expanded
		// again and could loop forever if it refers back to itself.
		while (stringWithParameters.matches("(?s).*?\\{{2}.+?\\}{2}.*")) {
			// The first "{{" and first "}}" are paired; a stray "}}" before the first "{{" would
			// give a bad substring range.
			int nParamStart = stringWithParameters.indexOf("{{");
			int nParamEnd = stringWithParameters.indexOf("}}");
			String parameterName = stringWithParameters.substring(nParamStart + 2, nParamEnd);

			Variant valueName = m_authContext.getInputCredentials().getProperty(parameterName);
			// Only a setting absent from the map fails; a present but empty value is substituted
			// as an empty string.
			if (null == valueName) {
				throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS,
						new String[] { parameterName, sectionName });
			}
			// quoteReplacement stops "$" or "\" in credential values from being read as group
			// references. For "{{uid}}:{{pwd}}" with uid=a, pwd=b the loop yields "a:b" after two
			// passes.
			stringWithParameters = stringWithParameters.replaceFirst("\\{{2}.+?\\}{2}",
					Matcher.quoteReplacement(valueName.getString()));
		}
		return stringWithParameters;
	}

	/**
	 * Check token is expire or not.
	 * 
	 * @param expireTimeReference
	 *            the absolute expire time of token.
	 * @return return true if the token is expired; return false if the absolute
	 *         expire time has not been set or the token is not expired.
	 * @throws ErrorException
	 */
	protected boolean isTokenExpired(AtomicReference<Long> expireTimeReference) throws ErrorException {
		if (null != expireTimeReference.get()) {
			// Expiry is inclusive: a token whose expire time equals now counts as expired. The
			// stored value is read twice, so a concurrent update between reads is possible.
			return expireTimeReference.get().longValue() <= System.currentTimeMillis();
		}
		// if can't get a expired time, assume it never expires
		return false;
	}

	protected ILogger m_logger;
	protected ICLAuthenticationContext m_authContext;
	protected AuthDataManager m_dataMgr;
}
