// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

/** Stand-in (driver SDK): a connection's OAuth settings and the access token it holds. */
public class OAuthSettings
{
    public String m_authrizationUrl;
    public String m_authClientID;
    public String m_authClientSecret;
    public String m_authScope;
    public long m_expiryTime;
    public int m_tokenExpiryBuffer;
    public SSLSettings m_tokenEndpointSSLSettings;
    public OAuthFlow m_authFlow;
    public String m_accessToken;
    /** Set when the application hands in a new access token, until the connection sends it. */
    public boolean m_refreshAccessToken;
    public boolean m_maskClientInfoAccessToken = true;
}
