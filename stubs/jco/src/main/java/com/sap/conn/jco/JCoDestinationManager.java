/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

import com.sap.conn.jco.ext.Environment;

import java.util.Properties;

import stubs.jco.BwSystem;

public class JCoDestinationManager {
	/** Logs on with the properties the registered provider holds for the name. */
	public static JCoDestination getDestination(String name) throws JCoException {
		Properties p = Environment.provider() == null ? null : Environment.provider().getDestinationProperties(name);
		if (p == null)
			throw new JCoException("Destination " + name + " does not exist");
		try {
			// Logs on here, so a bad logon fails at this call, while JCo waits for the first call
			// on the destination.
			return new JCoDestination(name, BwSystem.get().logon(p));
		} catch (IllegalStateException e) {
			throw new JCoException(e.getMessage());
		}
	}
}
