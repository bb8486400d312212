/*
 * Opens the Thrift transport to a Hive server and wraps it in a binary-protocol HS2Client. With no
 * service discovery, createClient connects straight to the host and port already in the settings.
 * Otherwise createTransportFromServers asks the subclass's getNextServer for candidates one at a
 * time and writes each into the settings until one connects. The last connection error is kept in
 * m_cacheExp, and createClient attaches it as the cause when every server has failed.
 */
package com.ralrerix.spark.hivecommon.api;

import com.ralrerix.spark.dsi.core.impl.DSIDriverSingleton;
import com.ralrerix.spark.hivecommon.AuthMech;
import com.ralrerix.spark.hivecommon.HiveJDBCSettings;
import com.ralrerix.spark.hivecommon.ServiceDiscoveryMode;
import com.ralrerix.spark.hivecommon.core.CoreUtils;
import com.ralrerix.spark.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.spark.hivecommon.exceptions.HiveJDBCExceptionUtils;
import com.ralrerix.spark.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.protocol.TBinaryProtocol;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.transport.TTransport;
import com.ralrerix.spark.support.ILogger;
import com.ralrerix.spark.support.IWarningListener;
import com.ralrerix.spark.support.LogUtilities;
import com.ralrerix.spark.support.WarningCode;
import com.ralrerix.spark.support.exceptions.ErrorException;

public abstract class ServiceDiscoveryFactory extends HiveServer2ClientFactory
{
    /**
     * Splits a discovered "host:port" string; e.g. "node1:10000" gives host "node1" and port
     * 10000.
     */
    protected static final String HOST_PORT_SEPARATOR = ":";

    /**
     * Latest connection failure from createTransportFromServers, used as the cause of the "no
     * servers" error; it is not cleared here, so it can hold a failure from an earlier call on
     * this factory.
     */
    protected ErrorException m_cacheExp;

    @Override
    public IHiveClient createClient(
            HiveJDBCSettings in_settings,
            ILogger in_log,
            IWarningListener in_warningListener)
            throws ErrorException
    {
        LogUtilities.logFunctionEntrance(
                in_log,
                in_settings,
                in_log,
                in_warningListener);

        TTransport transport = null;

        // If dynamic service discovery is enabled, we should create proper transport instance first.
        if (ServiceDiscoveryMode.NO_SERVICE_DISCOVERY == in_settings.m_serviceDiscoveryMode)
        {
            TTransport trans = createTransport(
                    in_settings,
                    in_warningListener.getMessageSource(),
                    in_warningListener.getLocale(),
                    in_log);
            transport = trans;
        }
        else
        {
            // Connect to Hive
            transport = createTransportFromServers(in_settings, transport, in_log, in_warningListener);
            // A null transport here means getNextServer ran out of candidates before any
            // connection succeeded.
            if (null == transport)
            {
                ErrorException e = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_NO_SERVERS
                        .name(), new String[]{String.valueOf(in_settings.m_serviceDiscoveryMode)});
                if (null != m_cacheExp)
                {
                    // The cached error's text is loaded in the driver singleton's locale before it
                    // is chained, so the cause reads in that locale.
                    m_cacheExp.loadMessage(DSIDriverSingleton.getInstance().getMessageSource(),
                            DSIDriverSingleton.getInstance().getLocale());
                    e.initCause(m_cacheExp);
                }
                throw e;
            }
        }

        // Create a client
        TBinaryProtocol protocol = new TBinaryProtocol(transport);
        IHiveClient client = new HS2Client(
                in_settings,
                protocol,
                in_log,
                in_warningListener);
        return client;
    }

    @Override
    abstract public boolean supportServiceDiscoveryMode(
            ServiceDiscoveryMode in_mode, ILogger in_log);

    /**
     * Loops until a transport exists, taking one server per pass from getNextServer; a null server
     * ends the loop and returns the incoming transport, which is still null if nothing connected.
     * Side effect: m_host, m_port and possibly m_krbHostFQDN in in_settings are left at the last
     * server tried.
     */
    protected TTransport createTransportFromServers(
            HiveJDBCSettings in_settings,
            TTransport in_transport,
            ILogger in_log,
            IWarningListener in_warningListener)
            throws ErrorException
    {
        LogUtilities.logFunctionEntrance(
                in_log,
                in_settings,
                in_transport,
                in_log,
                in_warningListener);

        String server = null;
        // Captured before the loop because later passes overwrite m_krbHostFQDN; this keeps the
        // "_HOST" test tied to the value the user configured.
        String krbHostFQDN = in_settings.m_krbHostFQDN;
        do
        {
            try
            {
                server = getNextServer(
                        in_settings,
                        in_log);
                if (null == server)
                {
                    return in_transport;
                }

                // A server string with no colon or a non-numeric port throws here, and the catch
                // below treats it like a failed connection and moves on to the next server.
                String[] hostPort = server.split(HOST_PORT_SEPARATOR);
                in_settings.m_host = hostPort[0];
                in_settings.m_port = Integer.parseInt(hostPort[1]);
                if (AuthMech.SASL_KERBEROS == in_settings.m_authMech)
                {
                    // if krbHostFQDN is specified as "_HOST" then use the returned Hostname
                    if (krbHostFQDN.equals("_HOST"))
                    {
                        in_settings.m_krbHostFQDN = in_settings.m_host;
                    }
                }

                LogUtilities.logInfo(
                        "Trying to connect to : " + in_settings.m_host + " on port: " + in_settings.m_port,
                        in_log);
                TTransport trans = createTransport(
                        in_settings,
                        in_warningListener.getMessageSource(),
                        in_warningListener.getLocale(),
                        in_log);
                in_transport = trans;
            }
            catch (Exception e)
            {
                // On any exception, record the connection error and retry with the next server in the list.
                ErrorException error = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_CONNECTION_ERROR
                        .name(), new String[]{String.valueOf(in_settings.m_serviceDiscoveryMode), server, e.getMessage()});
                // Overwritten on each failure, so only the most recent server's error survives for
                // createClient.
                m_cacheExp = error;
                LogUtilities.logDebug(
                        "Unable to connect to server : " + server,
                        in_log);
                logExceptionAndPostWarning(
                        error,
                        in_log,
                        in_warningListener);
            }

            // Continue looping until a transport has been created.
        } while (null == in_transport);

        // The server is logged only on success, because this point is reached only once
        // in_transport is non-null.
        LogUtilities.logDebug(
                "Connected to server: "
                        + server,
                in_log);

        return in_transport;
    }

    protected abstract String getNextServer(
            HiveJDBCSettings in_settings,
            ILogger in_log);

    // Posts the given exception as a warning and writes it to the driver log.
    protected void logExceptionAndPostWarning(
            ErrorException in_exception,
            ILogger in_log,
            IWarningListener in_warningListener)
    {
        LogUtilities.logFunctionEntrance(
                in_log,
                in_exception,
                in_log,
                in_warningListener);
        CoreUtils.postWarning(
                in_exception,
                in_warningListener,
                WarningCode.GENERAL_WARNING,
                101,
                in_exception.getLocalizedMessage());

        // The warning is posted before the exception is logged, so the caller's warning listener
        // sees it even when logging is off.
        HiveJDBCExceptionUtils.logException(
                in_exception,
                in_log);
    }
}
