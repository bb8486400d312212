// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

/** Stand-in (driver SDK): the proxy a connection goes through, as read from its settings. */
public class ProxySettings
{
    public enum ProxyType
    {
        DS_PT_HTTP,
        DS_PT_SOCKS
    }

    public enum ProxyAuthentication
    {
        NONE,
        BASIC
    }

    public boolean m_useProxy;
    public ProxyType m_proxyType = ProxyType.DS_PT_HTTP;
    public String m_proxyHost;
    public int m_proxyPort;
    public ProxyAuthentication m_proxyAuth = ProxyAuthentication.NONE;
    public String m_proxyUid;
    public String m_proxyPwd;
}
