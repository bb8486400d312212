// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.core;

import java.util.Map;

import sdk.dsi.core.utilities.ConnSettingRequestMap;
import sdk.dsi.core.utilities.Variant;
import sdk.jdbc.common.CustomNetworkHooksSettings;
import sdk.jdbc.common.HttpErrorCode;
import sdk.jdbc.common.HttpRetrySettings;
import sdk.jdbc.common.OAuthFlow;
import sdk.jdbc.common.OAuthSettings;
import sdk.jdbc.common.ProxySettings;
import sdk.jdbc.common.SSLSettings;
import sdk.support.IWarningListener;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): reads the connection settings the JDBC layer shares between drivers
 * (proxy, SSL, the application's network classes, HTTP retries, OAuth) into their settings objects.
 */
public final class DSConnectionUtils
{
    private DSConnectionUtils()
    {
    }

    /** UseProxy, ProxyType (0 HTTP, 1 SOCKS), ProxyHost, ProxyPort, ProxyAuth (0 none, 1 basic), ProxyUID, ProxyPWD. */
    public static void readProxySettings(ConnSettingRequestMap settings, ProxySettings proxy) throws ErrorException
    {
        proxy.m_useProxy = readBoolean(settings, "UseProxy", false);
        proxy.m_proxyType = 1 == readInt(settings, "ProxyType", 0) ? ProxySettings.ProxyType.DS_PT_SOCKS : ProxySettings.ProxyType.DS_PT_HTTP;
        proxy.m_proxyHost = readString(settings, "ProxyHost", null);
        proxy.m_proxyPort = readInt(settings, "ProxyPort", 0);
        proxy.m_proxyAuth = 1 == readInt(settings, "ProxyAuth", 0) ? ProxySettings.ProxyAuthentication.BASIC : ProxySettings.ProxyAuthentication.NONE;
        proxy.m_proxyUid = readString(settings, "ProxyUID", null);
        proxy.m_proxyPwd = readString(settings, "ProxyPWD", null);
    }

    /**
     * The SSL settings under the key prefix (prefix + ssl, SSLTrustStore, SSLTrustStorePwd,
     * SSLKeyStore, SSLKeyStorePwd, AllowSelfSignedCerts, CAIssuedCertNamesMismatch,
     * SubjectAlternativeNamesHostNames), starting from the base settings where given; forceSSL turns
     * SSL on whatever the settings say.
     */
    public static void readSSLSettings(ConnSettingRequestMap settings, SSLSettings base, SSLSettings ssl, boolean forceSSL,
        String prefix, IWarningListener warningListener) throws ErrorException
    {
        if (null != base)
        {
            copy(base, ssl);
        }
        ssl.m_enableSSL = forceSSL || readBoolean(settings, prefix + "ssl", ssl.m_enableSSL);
        ssl.m_sslTrustStore = readString(settings, prefix + "SSLTrustStore", ssl.m_sslTrustStore);
        ssl.m_sslTrustStorePwd = readString(settings, prefix + "SSLTrustStorePwd", ssl.m_sslTrustStorePwd);
        ssl.m_sslKeyStore = readString(settings, prefix + "SSLKeyStore", ssl.m_sslKeyStore);
        ssl.m_sslKeyStorePwd = readString(settings, prefix + "SSLKeyStorePwd", ssl.m_sslKeyStorePwd);
        ssl.m_allowSelfSigned = readBoolean(settings, prefix + "AllowSelfSignedCerts", ssl.m_allowSelfSigned);
        ssl.m_certNamesMismatch = readBoolean(settings, prefix + "CAIssuedCertNamesMismatch", ssl.m_certNamesMismatch);
        ssl.m_hostNameInSAN = readBoolean(settings, prefix + "SubjectAlternativeNamesHostNames", ssl.m_hostNameInSAN);
    }

    /** SocketFactory, SocketFactoryArg, DnsResolver, DnsResolverArg. */
    public static void readCustomNetworkHooksProperties(ConnSettingRequestMap settings, CustomNetworkHooksSettings hooks)
    {
        hooks.m_socketFactory = readString(settings, "SocketFactory", null);
        hooks.m_socketFactoryArg = readString(settings, "SocketFactoryArg", null);
        hooks.m_dnsResolver = readString(settings, "DnsResolver", null);
        hooks.m_dnsResolverArg = readString(settings, "DnsResolverArg", null);
    }

    /**
     * TemporarilyUnavailableRetry / TemporarilyUnavailableRetryTimeout (HTTP 503) and RateLimitRetry /
     * RateLimitRetryTimeout (HTTP 429), timeouts in seconds: a status whose retry is turned off (0)
     * leaves the map, a given timeout replaces the default one.
     */
    public static void readHttpRetrySettings(ConnSettingRequestMap settings, Map<HttpErrorCode, HttpRetrySettings> retries,
        IWarningListener warningListener) throws ErrorException
    {
        readHttpRetry(settings, retries, HttpErrorCode.Http503, "TemporarilyUnavailableRetry");
        readHttpRetry(settings, retries, HttpErrorCode.Http429, "RateLimitRetry");
    }

    /**
     * Auth_Flow (0 token pass-through, 1 client credentials), Auth_AccessToken, Auth_Client_ID,
     * Auth_Client_Secret, Auth_Scope, AuthorizationUrl; the token endpoint's SSL settings are the given
     * ones, else read under the prefix OAuth_.
     */
    public static void readOAuthProperties(ConnSettingRequestMap settings, OAuthSettings oAuth, SSLSettings tokenEndpointSSL,
        IWarningListener warningListener) throws ErrorException
    {
        Variant flow = settings.getProperty("Auth_Flow");
        if (null != flow)
        {
            int index = readInt(settings, "Auth_Flow", 0);
            if (0 > index || OAuthFlow.values().length <= index)
            {
                throw DSDriver.s_CommonMessages.createGeneralException("CONN_INVALID_PROPERTY", "Auth_Flow", flow.getString());
            }
            oAuth.m_authFlow = OAuthFlow.values()[index];
        }
        oAuth.m_accessToken = readString(settings, "Auth_AccessToken", oAuth.m_accessToken);
        oAuth.m_authClientID = readString(settings, "Auth_Client_ID", oAuth.m_authClientID);
        oAuth.m_authClientSecret = readString(settings, "Auth_Client_Secret", oAuth.m_authClientSecret);
        oAuth.m_authScope = readString(settings, "Auth_Scope", oAuth.m_authScope);
        oAuth.m_authrizationUrl = readString(settings, "AuthorizationUrl", oAuth.m_authrizationUrl);
        if (null == oAuth.m_tokenEndpointSSLSettings)
        {
            oAuth.m_tokenEndpointSSLSettings = new SSLSettings();
        }
        if (null != tokenEndpointSSL)
        {
            copy(tokenEndpointSSL, oAuth.m_tokenEndpointSSLSettings);
        }
        else
        {
            readSSLSettings(settings, null, oAuth.m_tokenEndpointSSLSettings, false, "OAuth_", warningListener);
        }
    }

    private static void readHttpRetry(ConnSettingRequestMap settings, Map<HttpErrorCode, HttpRetrySettings> retries, HttpErrorCode code,
        String key) throws ErrorException
    {
        if (!readBoolean(settings, key, true))
        {
            retries.remove(code);
            return;
        }
        Variant timeout = settings.getProperty(key + "Timeout");
        if (null != timeout)
        {
            retries.put(code, new HttpRetrySettings(readInt(settings, key + "Timeout", 0)));
        }
    }

    private static void copy(SSLSettings from, SSLSettings to)
    {
        to.m_enableSSL = from.m_enableSSL;
        to.m_allowSelfSigned = from.m_allowSelfSigned;
        to.m_certNamesMismatch = from.m_certNamesMismatch;
        to.m_hostNameInSAN = from.m_hostNameInSAN;
        to.m_sslTrustStore = from.m_sslTrustStore;
        to.m_sslTrustStorePwd = from.m_sslTrustStorePwd;
        to.m_sslTrustStoreType = from.m_sslTrustStoreType;
        to.m_sslKeyStore = from.m_sslKeyStore;
        to.m_sslKeyStorePwd = from.m_sslKeyStorePwd;
        to.m_sslKeyStoreType = from.m_sslKeyStoreType;
    }

    private static String readString(ConnSettingRequestMap settings, String key, String defaultValue)
    {
        Variant value = settings.getProperty(key);
        return null == value ? defaultValue : value.getString();
    }

    private static boolean readBoolean(ConnSettingRequestMap settings, String key, boolean defaultValue)
    {
        String value = readString(settings, key, null);
        return null == value ? defaultValue : "1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim());
    }

    private static int readInt(ConnSettingRequestMap settings, String key, int defaultValue) throws ErrorException
    {
        String value = readString(settings, key, null);
        try
        {
            return null == value ? defaultValue : Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            throw DSDriver.s_CommonMessages.createGeneralException("CONN_INVALID_PROPERTY", key, value);
        }
    }
}
