/*
 * Builds an HS2Client over a Thrift binary protocol, either by connecting straight to the
 * configured host or by trying servers from a subclass's getNextServer until one connects. On the
 * discovery path, each candidate's host, port and possibly Kerberos host are written into the
 * shared settings before a transport is opened, so the settings left behind describe the last
 * server tried. Each failed attempt is wrapped in a discovery error, kept in m_cacheExp, logged
 * and posted as a warning. When candidates run out with no transport, a no-servers error is thrown
 * with the last kept failure as its cause.
 */
package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.dsi.core.impl.DSIDriverSingleton;
import com.ralrerix.impala.hivecommon.AuthMech;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.ServiceDiscoveryMode;
import com.ralrerix.impala.hivecommon.core.CoreUtils;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCExceptionUtils;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TBinaryProtocol;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TTransport;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.WarningCode;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Factory class for HS2 client
 */
public abstract class ServiceDiscoveryFactory extends HiveServer2ClientFactory
{
	/**
	 * Most recent connection failure from discovery, held on the factory so
	 * throwUnableToDiscoverServersError can attach it as the cause.
	 */
	protected ErrorException m_cacheExp;
    /**
     * Splits the "host:port" entries returned by getNextServer.
     */
    protected static final String HOST_PORT_SEPARATOR = ":";

    @Override
    public IHiveClient< ? > createClient(
                                          HiveJDBCSettings in_settings,
                                          ILogger in_log,
                                          IWarningListener in_warningListener ) throws ErrorException
    {
        LogUtilities.logFunctionEntrance( in_log,
                                          in_settings,
                                          in_log,
                                          in_warningListener );

        TTransport transport = null;

        // The direct path uses the host and port already in the settings, and any error from
        // createTransport propagates to the caller.
        if ( ServiceDiscoveryMode.NO_SERVICE_DISCOVERY == in_settings.m_serviceDiscoveryMode )
        {
            transport = createTransport( in_settings,
                                         in_warningListener.getMessageSource(),
                                         in_warningListener.getLocale(),
                                         in_log );
        }
        else
        {
            transport = createTransportFromServers( in_settings,
                                                         transport,
                                                         in_log,
                                                         in_warningListener );

            // A null transport here means every candidate failed or none was offered.
            if ( null == transport )
            {
                throwUnableToDiscoverServersError( in_settings.m_serviceDiscoveryMode );
            }
        }
        return new HS2Client( in_settings,
                                new TBinaryProtocol( transport ),
                                in_log,
                                in_warningListener );
    }

    @Override
    public abstract boolean supportServiceDiscoveryMode( ServiceDiscoveryMode in_mode,
                                                         ILogger in_log );

    protected TTransport createTransportFromServers( HiveJDBCSettings in_settings,
                                                           TTransport transport,
                                                           ILogger in_log,
                                                           IWarningListener in_warningListener ) throws ErrorException
    {
        LogUtilities.logFunctionEntrance( in_log,
                                          in_settings,
                                          transport,
                                          in_log,
                                          in_warningListener );
        String newServer = null;
        // Computed once before the loop: the first pass overwrites "_HOST" in the settings, but
        // the flag stays true, so each later candidate still gets its own host as the Kerberos
        // FQDN.
        final boolean replaceKrbHost = AuthMech.SASL_KERBEROS == in_settings.m_authMech &&
                "_HOST".equals( in_settings.m_krbHostFQDN );

        do
        {
            try 
            {
                // A null result ends the search; the transport returned is then null, because the
                // loop only repeats while no transport exists.
                newServer = getNextServer( in_settings, in_log );

                if ( null == newServer )
                {
                    return transport;
                }
                // For example, "node1:21050" gives host "node1" and port 21050. An entry with no
                // colon, or with a non-numeric port, throws, and the catch below treats it as a
                // failed candidate.
                String[] splitServerName = newServer.split( HOST_PORT_SEPARATOR );
                in_settings.m_host = splitServerName[0];
                in_settings.m_port = Integer.parseInt( splitServerName[1] );

                // The "_HOST" placeholder is swapped for the chosen host on every server tried.
                if ( replaceKrbHost )
                {
                    in_settings.m_krbHostFQDN = in_settings.m_host;
                }

                LogUtilities.logInfo( "Trying to connect to : " + in_settings.m_host + " on port: "
                        + in_settings.m_port, in_log );
                // If this throws, control moves to the catch and the loop asks for the next
                // server.
                transport = createTransport( in_settings,
                                                   in_warningListener.getMessageSource(),
                                                   in_warningListener.getLocale(),
                                                   in_log );
            } 
            catch ( Exception e ) 
            {
                // The message arguments are the discovery mode, the candidate and the cause's
                // message; the candidate is null if getNextServer itself threw.
                ErrorException exp = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException( HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_CONNECTION_ERROR.name(),
                                                                                                 new String[] {
                                                                                                         String.valueOf( in_settings.m_serviceDiscoveryMode ),
                                                                                                         newServer,
                                                                                                         e.getMessage() } );
                exp.initCause( e );
                // Overwritten on each failure, so only the latest one reaches the final error.
                m_cacheExp = exp;
                LogUtilities.logDebug( "Unable to connect to server : " + newServer,
								in_log);

            logExceptionAndPostWarning( exp, in_log, in_warningListener );
            }
        } while ( null == transport );

        // Reached only once a candidate has produced a transport.
        LogUtilities.logDebug( "Connected to server: " + newServer,
								in_log);

        return transport;
    }

    protected abstract String getNextServer(
            HiveJDBCSettings in_settings,
            ILogger in_log);

    /**
     * Reports a failed candidate as a general warning with code 101 to the listener and also
     * writes it to the log.
     */
    protected void logExceptionAndPostWarning(
            ErrorException in_exp,
            ILogger in_log,
            IWarningListener in_warningListener )
    {
        LogUtilities.logFunctionEntrance( in_log,
                in_exp,
                in_log,
                in_warningListener );

        CoreUtils.postWarning( in_exp,
                in_warningListener,
                WarningCode.GENERAL_WARNING, 101,
                in_exp.getLocalizedMessage() );
        HiveJDBCExceptionUtils.logException( in_exp,
                in_log );
    }

    protected void throwUnableToDiscoverServersError ( ServiceDiscoveryMode mode ) throws ErrorException
    {
        // We failed to connect to all servers found by service discovery.
        // Fail the connection.
        ErrorException exp = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException( HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_NO_SERVERS.name(),
                                                                                             new String[] {
                                                                                                     String.valueOf( mode ) } );

        if ( null != m_cacheExp )
        {
            // The cached error's message is loaded with the driver-wide message source and locale
            // before it becomes the cause.
            m_cacheExp.loadMessage(
                    DSIDriverSingleton.getInstance().getMessageSource(),
                    DSIDriverSingleton.getInstance().getLocale() );
            exp.initCause( m_cacheExp );
        }
        throw( exp );
    }
}
