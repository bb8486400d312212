package com.ralrerix.marketo.cloud.core.authentication;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.marketo.dsi.core.utilities.ConnSettingRequestMap;

/**
 * Authentication's member object.
 * 
 */
public class CLAuthenticationContext implements ICLAuthenticationContext {
	/**
	 * Constructor.
	 * 
	 * @param authMetadata
	 *            the instance of authentication metadata.
	 * @param credentials
	 *            the instance of connection context.
	 */
	public CLAuthenticationContext(CLAuthentication authMetadata, ConnSettingRequestMap credentials) {
		// Both references are kept as given; later changes to the settings map are seen by every
		// authenticator using this context.
		m_auth_metadata = authMetadata;
		m_credentials = credentials;
	}

	@Override
	public ConnSettingRequestMap getInputCredentials() {
		// The settings map doubles as the credential source, so any connection setting can be
		// looked up by name.
		return m_credentials;
	}

	@Override
	public CLAuthentication getAuthMetadata() {
		return m_auth_metadata;
	}

	private final ConnSettingRequestMap m_credentials;
	private final CLAuthentication m_auth_metadata;
}
