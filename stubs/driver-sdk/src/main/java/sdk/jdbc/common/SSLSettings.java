package sdk.jdbc.common;

/** Stand-in (driver SDK): the SSL settings of a connection, as read from its settings. */
public class SSLSettings
{
    public boolean m_enableSSL;
    public boolean m_allowSelfSigned;
    public boolean m_certNamesMismatch;
    public boolean m_hostNameInSAN;
    public String m_sslTrustStore;
    public String m_sslTrustStorePwd;
    public String m_sslTrustStoreType = "JKS";
    public String m_sslKeyStore;
    public String m_sslKeyStorePwd;
    public String m_sslKeyStoreType = "JKS";
    public boolean m_deleteTrustStoreAtConnectionClose;
}
