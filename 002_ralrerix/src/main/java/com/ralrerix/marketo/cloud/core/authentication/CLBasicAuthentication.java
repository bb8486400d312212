/*
 * Implements basic authentication. The constructor reads UID and PWD from the connection settings
 * and builds a single header: its name comes from the authentication metadata, and its value is
 * "Basic " plus base64 of "uid:pwd". That header is kept for the object's life. authorize adds it
 * to each request. authenticate sends a GET through the shared data manager to check the
 * credentials.
 */
package com.ralrerix.marketo.cloud.core.authentication;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.HttpType;
import com.ralrerix.marketo.cloud.core.data.CLDataRequest;
import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilder;
import com.ralrerix.marketo.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.dsi.core.utilities.Variant;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

/**
 * The class to impl the basic authentication.
 * 
 */
public class CLBasicAuthentication extends CLAuthenticator {
	/**
	 * The constructor of basic authentication.
	 * 
	 * @param connContext
	 *            The instance of connection context.
	 * @param authContext
	 *            The instance of authentication context.
	 * @throws ErrorException
	 *             if the user id or password is missing.
	 */
	public CLBasicAuthentication(ICLConnectionContext connContext, ICLAuthenticationContext authContext)
			throws ErrorException {
		// The superclass call must run first, because it sets m_authContext, m_logger and
		// m_dataMgr, which the lines below use.
		super(connContext, authContext);

		final Variant valueName = m_authContext.getInputCredentials().getProperty("UID");
		final Variant valuePwd = m_authContext.getInputCredentials().getProperty("PWD");
		// A missing setting comes back as null; the error is logged and then thrown, so the
		// connection fails before any header exists.
		if (null == valueName || null == valuePwd) {
			ErrorException err = CLDriver.s_DriverMessages.createGeneralException(
					CLMessageKey.MISSING_CONN_SETTINGS, new String[] { "UID/PWD", "Basic" });
			LogUtilities.logError(err, m_logger);
			throw err;
		}

		// Example: UID "ann" and PWD "x" give "Basic " followed by the base64 of "ann:x". The
		// header is built once, so later changes to the settings are not picked up.
		Pair<String, String> headerByNameValue = new Pair<String, String>(m_authContext.getAuthMetadata()
				.getTokenHeaderName(),
				encodeAuthorizationValue(AUTH_HEADER_BASIC, valueName.getString() + ":"
						+ valuePwd.getString()));
		m_authHeader = headerByNameValue;
	}

	@Override
	public CLDataRequest authorize(CLDataRequest request) throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger, request);
		return request.addHeader(m_authHeader);
	}

	@Override
	public void authenticate(CLURIBuilder uriBuilder) throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger, uriBuilder);

		CLDataRequestBuilder dataRequestBuilder = new CLDataRequestBuilder(HttpType.GET, uriBuilder);
		// Only the SUCCESS status passes; any other status from the test request raises
		// AUTH_DENIED.
		CLErrorStatus responseState = m_dataMgr.test(authorize(dataRequestBuilder.build())).key();
		if (CLErrorStatus.SUCCESS != responseState) {
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_DENIED);
		}
	}

	/**
	 * Basic credentials carry no token, so there is nothing to refresh.
	 */
	@Override
	public void notifyTokenExpired(String currentToken) {
		// do nothing for basic authentication
	}

	private final Pair<String, String> m_authHeader;

	private static final String AUTH_HEADER_BASIC = "Basic ";

}
