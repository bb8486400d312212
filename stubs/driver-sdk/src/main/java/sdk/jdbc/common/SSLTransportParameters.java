package sdk.jdbc.common;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

/** Stand-in (driver SDK): what an SSL transport is opened with, from a connection's SSL settings. */
public class SSLTransportParameters
{
    public final boolean isKeyStoreSet;
    private final SSLSettings m_settings;

    public SSLTransportParameters(SSLSettings settings)
    {
        m_settings = settings;
        isKeyStoreSet = null != settings.m_sslKeyStore;
    }

    public String getProtocol()
    {
        return "TLS";
    }

    public boolean isAllowSelfSigned()
    {
        return m_settings.m_allowSelfSigned;
    }

    public boolean getAllowSelfSigned()
    {
        return m_settings.m_allowSelfSigned;
    }

    public boolean isCertNamesMismatch()
    {
        return m_settings.m_certNamesMismatch;
    }

    public boolean getCertNamesMismatch()
    {
        return m_settings.m_certNamesMismatch;
    }

    public boolean isHostNameInSAN()
    {
        return m_settings.m_hostNameInSAN;
    }

    public boolean isTrustStoreSet()
    {
        return null != m_settings.m_sslTrustStore;
    }

    public String getTrustStore()
    {
        return m_settings.m_sslTrustStore;
    }

    public String getTrustPass()
    {
        return m_settings.m_sslTrustStorePwd;
    }

    public String getTrustStoreType()
    {
        return m_settings.m_sslTrustStoreType;
    }

    public String getTrustManagerType()
    {
        return TrustManagerFactory.getDefaultAlgorithm();
    }

    public String getKeyStore()
    {
        return m_settings.m_sslKeyStore;
    }

    public String getKeyPass()
    {
        return m_settings.m_sslKeyStorePwd;
    }

    public String getKeyStoreType()
    {
        return m_settings.m_sslKeyStoreType;
    }

    public String getKeyManagerType()
    {
        return KeyManagerFactory.getDefaultAlgorithm();
    }
}
