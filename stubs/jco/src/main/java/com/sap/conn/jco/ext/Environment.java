/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco.ext;

/** Holds the one destination data provider of the process. */
public class Environment {
	private static DestinationDataProvider sProvider;

	public static synchronized void registerDestinationDataProvider(DestinationDataProvider provider) {
		if (sProvider != null)
			throw new IllegalStateException("DestinationDataProvider already registered [" + sProvider.getClass().getName() + "]");
		sProvider = provider;
		provider.setDestinationDataEventListener(new DestinationDataEventListener() {
			public void updated(String destinationName) {
			}

			public void deleted(String destinationName) {
			}
		});
	}

	public static synchronized void unregisterDestinationDataProvider(DestinationDataProvider provider) {
		if (sProvider != provider)
			throw new IllegalStateException("The provider is not the registered one");
		sProvider = null;
	}

	public static synchronized boolean isDestinationDataProviderRegistered() {
		return sProvider != null;
	}

	public static synchronized DestinationDataProvider provider() {
		return sProvider;
	}
}
