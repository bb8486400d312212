package com.ralrerix.concur.cloud.core.authentication;

import com.ralrerix.concur.cloud.core.CLConnectionContext;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.concur.support.exceptions.ErrorException;

/**
 * Static factory that maps the "Auth_Type" connection setting to a concrete ICLAuthenticator.
 */
public class CLAuthFactory {
    /**
     * Private so the factory is only used through its static method.
     */
    private CLAuthFactory() {
    }

    /**
     * Creates an instance of a class implementing the concrete authentication type
     *
     * @param in_context Context field in connection
     *
     * @return authenticator for the "Auth_Type" connection setting
     * @throws ErrorException
     */
    public static final ICLAuthenticator create(CLConnectionContext in_context) throws ErrorException {
        ConnSettingRequestMap settings = in_context.getSettings();
        CLAuthentication metadata = in_context.getMetadata().getAuthenticationMetadata();

        // make sure the settings has "Auth_Type" property
        if (!settings.containsKey("Auth_Type")) {
            // The key is checked before reading it, so a missing setting gives a clear error
            // instead of a failure on getString.
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS.name(), "Auth_Type");
        }
        String auth_typeName = settings.getProperty("Auth_Type").getString();
        // A name absent from the mapping gives null, which is reported as an invalid type
        // before the switch.
        CLAuthentication.AuthenticationType in_authType = MetadataDefinition.AuthenticationTypesMapping.get(auth_typeName);
        if (in_authType == null) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_INVALID_TYPE.name(), auth_typeName);
        }
        ICLAuthenticationContext authenticationContext = new CLAuthenticationContext(metadata, settings);

        // OAUTH_2, ACCESS_TOKEN and OAUTH_2_BEARER all share one implementation; any other mapped
        // type reaches the default and fails as an invalid type (an unmapped name is rejected
        // before the switch).
        switch (in_authType) {
            case BASIC_AUTHENTICATON:
                return new CLBasicAuthentication(in_context, authenticationContext);

            case OAUTH_2:
            case ACCESS_TOKEN:
            case OAUTH_2_BEARER:
                return new CLOAuth2(authenticationContext, in_context);

            case OAUTH_1:
                return new CLOAuth1(authenticationContext, in_context);

            default:
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_INVALID_TYPE.name(), auth_typeName);
        }
    }
}
