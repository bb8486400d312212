/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

import stubs.jco.BwSystem;

/** A logged on connection to the BW system stand-in. */
public class JCoDestination {
	private final String mName;
	private final BwSystem.Session mSession;
	private JCoThroughput mThroughput;

	JCoDestination(String name, BwSystem.Session session) {
		mName = name;
		mSession = session;
	}

	BwSystem.Session session() {
		return mSession;
	}

	void counted() {
		if (mThroughput != null)
			mThroughput.count();
	}

	public String getDestinationName() {
		return mName;
	}

	public JCoAttributes getAttributes() {
		return new JCoAttributes(mSession);
	}

	public JCoRepository getRepository() {
		return new JCoRepository();
	}

	public void setThroughput(JCoThroughput throughput) {
		mThroughput = throughput;
	}
}
