package com.ralrerix.concur.cloud.core.authentication;

import com.ralrerix.concur.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.concur.dsi.core.utilities.ConnSettingRequestMap;

/**
 * This is authentication context. It holds a reference of metadata definition and connection settings
 * Those two objects will be used by ICLAuthenticator workers to perform necessary authentication behaviors
 */
public class CLAuthenticationContext implements ICLAuthenticationContext {
    /**
     * The full connection settings map is kept, not only the credential keys, so authenticators
     * can read any setting by name.
     */
    private final ConnSettingRequestMap m_credentials;
    private final CLAuthentication m_auth_metadata;

    /**
     * Stores the references as given, so later changes to the settings map are visible through
     * getInputCredentials.
     */
    public CLAuthenticationContext(CLAuthentication in_authMetadata, ConnSettingRequestMap in_settings){
        m_auth_metadata = in_authMetadata;
        m_credentials = in_settings;
    }

    /**
     * @return user input credential
     */
    @Override
    public ConnSettingRequestMap getInputCredentials() {
        return m_credentials;
    }

    /**
     * @return authentication metadata
     */
    @Override
    public CLAuthentication getAuthMetadata() {
        return m_auth_metadata;
    }
}
