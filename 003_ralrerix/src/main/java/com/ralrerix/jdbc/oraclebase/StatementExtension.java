package com.ralrerix.jdbc.oraclebase;

/**
 * What a statement keeps for failover: the driver connection it runs on (attach moves it to the
 * connection failed over to) and, when the protocol can replay it, the delegate that describes
 * and checks it.
 */
public class StatementExtension {
	private static String footprint = "$Revision: #1 $";

	/** The protocol's replay information of a statement. */
	public interface Delegate {
		/** Whether the statement can run again on a connection with these flags. */
		boolean matchesFlags(int connectionFlags);

		String describe();
	}

	public Delegate delegate;
	public ConnectionSettings settings;

	/**
	 * Only settings changes here; delegate is kept as it was.
	 */
	public void attach(ConnectionSettings settings) {
		this.settings = settings;
	}
}
