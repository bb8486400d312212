/*
 * Builds clients for Hive Server 1. createClient first forces the settings' server type to
 * HiveServer1, then opens a plain TSocket using the configured host, port and timeout. It wraps
 * that socket in a binary Thrift protocol and hands it to HS1Client together with the logger and
 * warning listener. A socket that fails to open is rethrown as a driver ErrorException keyed as a
 * transport error. Service discovery is declined for every mode.
 */
package com.ralrerix.hiveserver1.hive.api;

import com.ralrerix.hive.jdbc42.internal.apache.thrift.protocol.TBinaryProtocol;
import com.ralrerix.hive.jdbc42.internal.apache.thrift.transport.TSocket;
import com.ralrerix.hive.jdbc42.internal.apache.thrift.transport.TTransport;
import com.ralrerix.hive.jdbc42.internal.apache.thrift.transport.TTransportException;
import com.ralrerix.hiveserver1.hivecommon.HiveJDBCSettings;
import com.ralrerix.hiveserver1.hivecommon.HiveServerType;
import com.ralrerix.hiveserver1.hivecommon.ServiceDiscoveryMode;
import com.ralrerix.hiveserver1.hivecommon.api.IHiveClient;
import com.ralrerix.hiveserver1.hivecommon.api.IHiveClientFactory;
import com.ralrerix.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.hiveserver1.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.hiveserver1.support.ILogger;
import com.ralrerix.hiveserver1.support.IWarningListener;
import com.ralrerix.hiveserver1.support.exceptions.ErrorException;

public class HiveServer1ClientFactory implements IHiveClientFactory
{
	public HiveServer1ClientFactory() {
	}

	@Override
	public IHiveClient createClient(HiveJDBCSettings settings, ILogger log, IWarningListener warningListener) throws ErrorException
	{
		// Clients from this factory always talk to Hive Server 1.
		settings.m_hiveServerType = HiveServerType.HiveServer1;

		// Connect socket.
		TTransport transport;
		try
		{
			transport = new TSocket(settings.m_host, settings.m_port, settings.m_timeout);
			transport.open();
		}
		catch(TTransportException e)
		{
			ErrorException ep = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
					HiveJDBCMessageKey.CONN_CREATE_AUTHENTICATION_TRANSPORT_ERR.name(),
					e.getMessage());
			// Chaining the Thrift exception keeps its stack trace and message reachable from the
			// driver error.
			ep.initCause(e);
			throw ep;
		}

		// The transport is already open when HS1Client receives it, so the client can issue calls
		// at once.
		return new HS1Client(settings, new TBinaryProtocol(transport), log, warningListener);
	}

	@Override
	public boolean supportServiceDiscoveryMode(ServiceDiscoveryMode serviceDiscoveryMode, ILogger logger) {
		return false;
	}

}
