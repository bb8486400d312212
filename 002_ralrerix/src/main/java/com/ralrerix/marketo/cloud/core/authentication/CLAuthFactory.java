package com.ralrerix.marketo.cloud.core.authentication;

import com.ralrerix.marketo.cloud.core.CLConnectionContext;
import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.marketo.support.exceptions.ErrorException;

/**
 * A factory class of authenticator.
 * 
 */
public class CLAuthFactory {
	private CLAuthFactory()
	{		
	}

	/**
	 * Create a authenticator instance.
	 * 
	 * @param connContext the instance of connection context.
	 * @return the instance of authenticator.
	 * @throws ErrorException if the authentication type is invalid.
	 */
	public static final ICLAuthenticator create(CLConnectionContext connContext) throws ErrorException {
		// The "Auth_Type" setting must be present; its string value is the key into the metadata's
		// authentication type mapping.
		final ConnSettingRequestMap connReqMap = connContext.getSettings();
		final CLAuthentication authMetadata = connContext.getMetadata().getAuthenticationMetadata();
		final String authType = connReqMap.getProperty("Auth_Type").getString();
		final CLAuthentication.AuthenticationType authenticationType = MetadataDefinition.AuthenticationTypesMapping
				.get(authType);

		// One authentication context is built per call, pairing the shared metadata with this
		// connection's settings.
		final CLAuthenticationContext authContext = new CLAuthenticationContext(authMetadata, connReqMap);

		// A type string with no mapping gives null here and is rejected before the switch, since
		// switching on null throws NullPointerException; the default branch catches mapped types
		// without an authenticator.
		if (null == authenticationType) {
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_INVALID_TYPE.name(),
					authType);
		}
		switch (authenticationType) {
		case BASIC_AUTHENTICATON: {
			return (new CLBasicAuthentication(connContext, authContext));
		}
		// OAuth 2 and plain access tokens share one authenticator; note that OAuth classes take
		// the contexts in the reverse order from basic.
		case OAUTH_2:
		case ACCESS_TOKEN: {
			return (new CLOAuth2(authContext, connContext));
		}
		case OAUTH_1: {
			return (new CLOAuth1(authContext, connContext));
		}
		default:
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_INVALID_TYPE.name(),
					authType);
		}
	}
}
