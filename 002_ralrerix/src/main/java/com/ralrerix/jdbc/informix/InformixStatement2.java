package com.ralrerix.jdbc.informix;

import com.ralrerix.jdbc.informixbase.Metadata;
import com.ralrerix.jdbc.informixbase.Statement2;

/**
 * A statement the Informix connection runs for itself on its SQLI session.
 */
public class InformixStatement2 extends Statement2 {
	private static String footprint = "$Revision: #1 $";

	public InformixStatement2(InformixImplConnection connection, Metadata metadata) {
		// The metadata passed in is what the base statement runs with.
		super(connection, metadata);
	}
}
