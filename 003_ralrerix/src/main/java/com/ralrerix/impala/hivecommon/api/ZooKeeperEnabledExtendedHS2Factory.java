package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.ServiceDiscoveryMode;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hive ZooKeeper service discovery. 
 */
public class ZooKeeperEnabledExtendedHS2Factory extends ServiceDiscoveryFactory {

	/**
	 * Splits host:port/path at the last colon followed by digits. For example,
	 * zk1:2181/hiveserver2 gives host zk1, port 2181 and namespace /hiveserver2.
	 */
	public static final String PARSEING_REGEX = "(.+):(\\d+)(.*)";
	public static final int IP_INDEX = 1;
	public static final int PORT_INDEX = 2;
	public static final int NAMESPACE_INDEX = 3;

	/**
	 * Persists across calls, so endpoints that were used up earlier are not queried again by this
	 * factory instance.
	 */
	private int m_zkEndpointIdx = 0;
	private Stack<String> m_hiveServers = new Stack<String>();

	@Override
	public boolean supportServiceDiscoveryMode(ServiceDiscoveryMode mode, ILogger logger) {
		LogUtilities.logFunctionEntrance(logger, mode, logger);
		switch (mode) {
		case ZOOKEEPER:
			return true;
		default:
			return false;
		}
	}

	@Override
	protected String getNextServer(HiveJDBCSettings settings, ILogger logger) {
		StringBuilder serverUrl = new StringBuilder();
		// Entries that do not split into exactly host and port are skipped. The last such failure
		// is kept in m_cacheExp for reporting.
		while (0 == serverUrl.length()) {
			if (m_hiveServers.empty()) {
				getServersFromZooKeeper(settings, logger);
				// Null means every ZooKeeper endpoint is used up. An empty stack means servers are
				// still to be fetched.
				if (null == m_hiveServers) {
					return null;
				}
			}
			// Splitting on every colon means a host containing colons, such as a bare IPv6
			// address, is rejected.
			String[] hostAndPort = m_hiveServers.pop().split(":");
			if (2 != hostAndPort.length) {
				m_cacheExp = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_ERROR.name(), new String[] { ServiceDiscoveryMode.ZOOKEEPER.toString() });
				continue;	
			}
			serverUrl.append(hostAndPort[0] + ":" + hostAndPort[1]);
		}
		return serverUrl.toString();
	}

	/**
	 * Consults the Zookeeper servers in a loop, looking
	 * for valid nodes at the end. Once found, pushes them
	 * into the cached stack. Keeps the zookeeper endpoint
	 * index so that it remembers which was the last one
	 * used.
	 * Will quit if we run out of endpoints and have no entries.
	 * 
	 * @param settings 
	 * @param logger 
	 */
	private void getServersFromZooKeeper(HiveJDBCSettings settings, ILogger logger) {
		ZookeeperDynamicDiscovery zkDiscovery = null;
		Pattern parsePattern = null;

		while (m_zkEndpointIdx < settings.m_serviceDiscoveryEndpoints.length) {
			// If an endpoint fails or yields no servers, move on to the next endpoint.
			try {
				if(null == zkDiscovery) {
					zkDiscovery = new ZookeeperDynamicDiscovery();
				}
				if (null == parsePattern) {
					parsePattern = Pattern.compile(PARSEING_REGEX);
				}

				String zkUrl = settings.m_serviceDiscoveryEndpoints[m_zkEndpointIdx]; // host:port/path
				Matcher matchedPortion = parsePattern.matcher(zkUrl);
				// An endpoint that does not match the pattern is skipped silently, with no
				// m_cacheExp set.
				if (matchedPortion.matches()) {
					// A null stack returned for a missing namespace throws on the empty() call.
					// That exception is caught below and the next endpoint is tried.
					m_hiveServers = zkDiscovery.retrieveInfoFromZooKeeper(matchedPortion.group(IP_INDEX), Integer.parseInt(matchedPortion.group(PORT_INDEX)), matchedPortion.group(NAMESPACE_INDEX), settings.m_timeout);
					if(!m_hiveServers.empty()) {
						m_zkEndpointIdx++;
						return;
					}
				}	
			} catch (Exception e) {
				// Warn the connection exception but don't throwing it as there could be other zookeeper endpoints to use.
				logger.logWarning(getClass().getPackage().toString(), getClass().getName(), "createClient", e.getMessage());
				m_cacheExp =  HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_ZOOKEEPER_CONNECTION_ERROR.name(), new String[] { settings.m_serviceDiscoveryEndpoints[m_zkEndpointIdx], e.getMessage()});
			}
			m_zkEndpointIdx++;
		}
		// All zookeeper endpoints are exhausted without finding any servers.
		m_hiveServers = null; // null signals that there are no more servers to give.
	}
}
