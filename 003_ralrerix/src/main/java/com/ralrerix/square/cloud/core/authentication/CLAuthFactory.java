/*
 * Chooses the authenticator for a connection from its Auth_Type setting. The raw setting string is
 * mapped to an authentication type. The connection's authentication metadata and settings are
 * wrapped in one context, which the chosen implementation receives. A type that is not mapped, or
 * that has no case below, raises an invalid-type error that carries the raw string.
 */
package com.ralrerix.square.cloud.core.authentication;

import com.ralrerix.square.cloud.core.CLConnectionContext;
import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.square.support.exceptions.ErrorException;

public class CLAuthFactory
{
    /**
     * Private so the class is used only through the static create method.
     */
    private CLAuthFactory()
    {
    }

    public final static ICLAuthenticator create(CLConnectionContext iConnectionContext) throws ErrorException
    {
        ConnSettingRequestMap connSettingsMap = iConnectionContext.getSettings();
        CLAuthentication authMetadata = iConnectionContext.getMetadata().getAuthenticationMetadata();
        String authTypeStr = connSettingsMap.getProperty("Auth_Type").getString();
        // An Auth_Type string missing from the mapping yields null, and is rejected as invalid
        // before the switch.
        CLAuthentication.AuthenticationType authType = MetadataDefinition.AuthenticationTypesMapping.get(authTypeStr);

        // Built before the type check, so it exists even when the type is then rejected.
        ICLAuthenticationContext authContext = new CLAuthenticationContext(authMetadata, connSettingsMap);
        if (null == authType)
        {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_INVALID_TYPE.name(), authTypeStr);
        }
        switch(authType) {
        case BASIC_AUTHENTICATON:
            return new CLBasicAuthentication(iConnectionContext, authContext);
        case OAUTH_1:
            return new CLOAuth1(authContext, iConnectionContext);
        case OAUTH_2:
        // ACCESS_TOKEN falls through to OAUTH_2, so both are served by CLOAuth2. Argument order
        // differs between constructors: basic authentication takes the connection context first.
        case ACCESS_TOKEN:
            return new CLOAuth2(authContext, iConnectionContext);
        // Reached by any mapped enum value that has no authenticator in this switch.
        default:
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_INVALID_TYPE.name(), authTypeStr);
        }
    }
}
