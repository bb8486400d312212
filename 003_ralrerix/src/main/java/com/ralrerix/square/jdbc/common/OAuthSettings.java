/*
 * Plain holder with public fields for OAuth client credentials, scope, token expiry values and
 * token-endpoint SSL settings.
 */
package com.ralrerix.square.jdbc.common;

public class OAuthSettings {
    public String 	m_authrizationUrl;
    public String 	m_authClientID;
    public String 	m_authClientSecret;
    public String 	m_authScope;
	public long     m_expiryTime;
	public int      m_tokenExpiryBuffer;
	
    public SSLSettings  m_tokenEndpointSSLSettings;

}
