package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.hivecommon.AuthMech;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.ServiceDiscoveryMode;
import com.ralrerix.impala.hivecommon.TransportMode;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.jdbc42.internal.apache.http.impl.client.HttpClientBuilder;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TBinaryProtocol;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TSaslClientTransport;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TSocket;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TTransport;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TTransportException;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.IMessageSource;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

import javax.security.sasl.SaslException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

/**
 * Factory for HiveServer2 clients: it opens the transport the settings name to the configured host
 * and port (a plain socket for the binary mode, a SASL socket for the SASL mode, Thrift over HTTP
 * for the HTTP mode) and speaks binary Thrift over it. It offers no service discovery; its
 * subclasses do.
 */
public class HiveServer2ClientFactory implements IHiveClientFactory
{
    @Override
    public IHiveClient< ? > createClient(
        HiveJDBCSettings in_settings,
        ILogger in_log,
        IWarningListener in_warningListener) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(in_log, in_settings, in_log, in_warningListener);
        TTransport transport = createTransport(in_settings,
                                               in_warningListener.getMessageSource(),
                                               in_warningListener.getLocale(),
                                               in_log);
        return new HS2Client(in_settings, new TBinaryProtocol(transport), in_log, in_warningListener);
    }

    @Override
    public boolean supportServiceDiscoveryMode(ServiceDiscoveryMode in_mode, ILogger in_log)
    {
        return false;
    }

    /**
     * Opens the transport to in_settings.m_host and m_port.
     */
    protected TTransport createTransport(
        HiveJDBCSettings in_settings,
        IMessageSource in_messageSource,
        Locale in_locale,
        ILogger in_log) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(in_log, in_settings);
        try
        {
            TTransport transport;
            if (TransportMode.HTTP == in_settings.m_transportMode)
            {
                String path = (null == in_settings.m_httpPath) ? "" : in_settings.m_httpPath;
                TETHttpClient httpClient = new TETHttpClient(
                    "http://" + in_settings.m_host + ":" + in_settings.m_port + "/" + path.replaceFirst("^/", ""),
                    HttpClientBuilder.create().build(),
                    in_settings.m_thriftHTTPSettings,
                    in_log);
                if (AuthMech.UIDPWD == in_settings.m_authMech)
                {
                    String credentials = in_settings.m_username + ":" + in_settings.m_password;
                    httpClient.setCustomHeader("Authorization", "Basic "
                        + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
                }
                transport = httpClient;
            }
            else
            {
                transport = new TSocket(in_settings.m_host, in_settings.m_port, in_settings.m_timeout);
                if (TransportMode.SASL == in_settings.m_transportMode)
                {
                    transport = (AuthMech.SASL_KERBEROS == in_settings.m_authMech)
                        ? new TSaslClientTransport("GSSAPI", null, in_settings.m_krbServiceName,
                                                   in_settings.m_krbHostFQDN, null, null, transport)
                        : new TSaslClientTransport("PLAIN", null, null, null, null,
                                                   new SaslCallbackHandler(in_settings), transport);
                }
            }
            transport.open();
            return transport;
        }
        catch (TTransportException | SaslException e)
        {
            ErrorException error = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                HiveJDBCMessageKey.CONN_CREATE_AUTHENTICATION_TRANSPORT_ERR.name(),
                e.getMessage());
            error.initCause(e);
            throw error;
        }
    }
}
