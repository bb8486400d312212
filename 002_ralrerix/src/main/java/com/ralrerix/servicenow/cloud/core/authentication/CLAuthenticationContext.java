/*
 * Pairs the authentication metadata with the connection settings map so that authenticators can
 * reach both. The getter returns the stored map itself, so values an authenticator writes into it
 * are seen by every later read.
 */
package com.ralrerix.servicenow.cloud.core.authentication;

import com.ralrerix.servicenow.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.servicenow.dsi.core.utilities.ConnSettingRequestMap;

public class CLAuthenticationContext implements ICLAuthenticationContext
{
    private final CLAuthentication  m_auth_metadata;
    /**
     * Settings supplied for the connection; CLOAuth2 also writes values returned by token requests
     * into this map.
     */
    private final ConnSettingRequestMap     m_credentials;

    public CLAuthenticationContext(CLAuthentication auth_metadata, ConnSettingRequestMap credentials)
    {
        m_auth_metadata = auth_metadata;
        m_credentials = credentials;
    }

    @Override
    public ConnSettingRequestMap getInputCredentials()
    {
        return m_credentials;
    }

    @Override
    public CLAuthentication getAuthMetadata()
    {
        return m_auth_metadata;
    }

}
