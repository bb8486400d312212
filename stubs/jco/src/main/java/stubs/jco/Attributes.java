package stubs.jco;

/** Part of the JCo stand-in: what a logged on connection tells about itself. */
public class Attributes {
	private final BwSystem.Session mSession;

	protected Attributes(BwSystem.Session session) {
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
		// This gives the configured host, while JCo gives the application server actually reached.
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
