package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.jdbc42.internal.apache.zookeeper.KeeperException;
import com.ralrerix.impala.jdbc42.internal.apache.zookeeper.WatchedEvent;
import com.ralrerix.impala.jdbc42.internal.apache.zookeeper.Watcher;
import com.ralrerix.impala.jdbc42.internal.apache.zookeeper.ZooKeeper;

import java.io.IOException;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZookeeperDynamicDiscovery {

	/**
	 * Takes the serverUri value up to ";version". An entry without a version field after it is
	 * ignored.
	 */
	private static final String PARSE_REGEX = ".*serverUri=(.+);version.+";
	private static final int DEFAULT_CONNECTION_TIMEOUT= 3000;
	private static final String HOST_PORT_SEPERATOR = ":";

	private CountDownLatch m_connectedSignal = new CountDownLatch(1);

	/** 
	 * Connect to the Hive ZooKeeper discovery
	 * servers and retrieve the HiveServer entries under the namespace.
	 * 
	 * Each entry is made of several ;-separated fields, and the
	 * host:port is taken from the serverUri field, e.g.
	 * 
	 * serverUri=host:port;version=3.1.3000.0;clutserId=
	 * 
	 * @param zkServerName
	 * @param zkPort
	 * @param namespace
	 * @param connectionTimeout
	 * @return a stack of server host:port format strings
	 */
	public Stack<String> retrieveInfoFromZooKeeper(final String zkServerName, final int zkPort, final String namespace, final int connectionTimeout) throws KeeperException, IOException, InterruptedException, NumberFormatException {

		Stack<String> returnValue = new Stack<String>();

		List<String> servers = connect(zkServerName, zkPort, connectionTimeout, namespace);
		Pattern versionPattern = Pattern.compile(PARSE_REGEX);
		for (String server : servers) {
			Matcher matchedPortion = versionPattern.matcher(server);
			if (matchedPortion.matches()) {
				String serverIpPort = matchedPortion.group(1);
				if (serverIpPort.contains(HOST_PORT_SEPERATOR)) {
					returnValue.push(serverIpPort);
				}
			}
		}
		return returnValue;
	}

	// Lists the children of the namespace node, or returns null if the node does not exist.
	private List<String> connect(String host, int port, int connectionTimeout, String namespace) throws KeeperException, IOException, InterruptedException {

		// The latch is recreated on every call, but nothing here waits on it. Calls on the new
		// handle may run before the session is connected.
		m_connectedSignal = new CountDownLatch(1);
		// A timeout of zero or less is replaced with 3000 ms.
		if (0 >= connectionTimeout) {
			connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
		}
		String hostPortPair = host + HOST_PORT_SEPERATOR + port;
		ZooKeeper zoo = new ZooKeeper(hostPortPair, connectionTimeout, new Watcher() {
			public void process(WatchedEvent we) {
				if (we.getState() == Watcher.Event.KeeperState.SyncConnected) {
					m_connectedSignal.countDown();
				}
			}
		});

		// Returns null when the namespace node is missing, so callers must not assume a list.
		try {
			if(null != zoo.exists(namespace, false)) {
				return zoo.getChildren(namespace, false);
			}
			return null;
		} finally {
			zoo.close();
		}
	}
}
