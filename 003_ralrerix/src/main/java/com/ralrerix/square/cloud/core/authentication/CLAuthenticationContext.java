/*
 * Bundles the authentication metadata with the connection settings map, so an authenticator reads
 * both metadata and user credentials from one object.
 */
package com.ralrerix.square.cloud.core.authentication;

import com.ralrerix.square.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.square.dsi.core.utilities.ConnSettingRequestMap;

public class CLAuthenticationContext implements ICLAuthenticationContext
{
    /**
     * Credentials such as UID, PWD or placeholder names are looked up here by property name.
     */
    private final ConnSettingRequestMap m_credentials;
    private final CLAuthentication m_auth_metadata;

    public CLAuthenticationContext(CLAuthentication iAuthMetadata, ConnSettingRequestMap iCredentials)
    {
        m_auth_metadata = iAuthMetadata;
        m_credentials = iCredentials;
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
