/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

import stubs.jco.BwSystem;

public class JCoAttributes {
	private final BwSystem.Session mSession;

	JCoAttributes(BwSystem.Session session) {
		mSession = session;
	}

	public String getUser() {
		return mSession.mUser;
	}

	public String getClient() {
		return mSession.mProperties.getProperty("jco.client.client", "");
	}

	public String getLanguage() {
		return mSession.mProperties.getProperty("jco.client.lang", "");
	}

	public String getPartnerHost() {
		return mSession.mProperties.getProperty("jco.client.ashost", mSession.mProperties.getProperty("jco.client.mshost", ""));
	}

	public String getSSOTicket() {
		return mSession.mTicket;
	}

	@Override
	public String toString() {
		return "User: " + getUser() + ", Client: " + getClient() + ", Language: " + getLanguage() + ", Partner host: " + getPartnerHost();
	}
}
