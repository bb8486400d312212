/*
 * Chooses and builds the authenticator for a connection from its Auth_Type setting. The setting
 * string is looked up in the metadata definition's authentication type table. Basic authentication
 * yields a CLBasicAuthentication. Both ACCESS_TOKEN and OAUTH_2 yield a CLOAuth2. In every case
 * one CLAuthenticationContext, built from the connection's authentication metadata and settings,
 * is handed to the authenticator.
 */
package com.ralrerix.servicenow.cloud.core.authentication;

import com.ralrerix.servicenow.cloud.core.CLConnectionContext;
import com.ralrerix.servicenow.cloud.core.CLDriver;
import com.ralrerix.servicenow.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.servicenow.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.servicenow.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.servicenow.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.servicenow.support.exceptions.ErrorException;

public class CLAuthFactory
{
    /**
     * The private constructor means the class is never instantiated; the static create is its only
     * entry point.
     */
    private CLAuthFactory()
    {
    }

    public static final ICLAuthenticator  create(CLConnectionContext context) throws ErrorException
    {
        ConnSettingRequestMap                 connSettings      = context.getSettings();
        CLAuthentication                      authMetadata      = context.getMetadata().getAuthenticationMetadata();
        String                                authTypeStr       = connSettings.getProperty("Auth_Type").getString();
        // A string with no entry in the table gives null, which is rejected just below with
        // AUTH_INVALID_TYPE naming the bad string.
        CLAuthentication.AuthenticationType   authType          = MetadataDefinition.AuthenticationTypesMapping.get(authTypeStr);
        CLAuthenticationContext               authContext       = new CLAuthenticationContext (authMetadata, connSettings);
        if (null == authType)
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_INVALID_TYPE.name(), authTypeStr);
        switch (authType)
        {
            case BASIC_AUTHENTICATON:
                return new CLBasicAuthentication(context, authContext);
            // ACCESS_TOKEN falls through to the OAuth 2 authenticator, which checks at
            // authenticate time whether an Auth_AccessToken was supplied.
            case ACCESS_TOKEN:
            case OAUTH_2:
                return new CLOAuth2(authContext, context);
            // Reached by any mapped type that has no authenticator here; it reports the same error
            // as an unknown string.
            default:
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_INVALID_TYPE.name(), authTypeStr);
        }
    }
}
