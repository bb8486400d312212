package com.ralrerix.oracleutil;

/**
 * Growable in-memory buffer holding the content of a Blob, Clob or NClob the connection creates:
 * the PostgreSQL util layer's buffer.
 */
public class LobBuffer extends com.ralrerix.postgresqlutil.LobBuffer {
	/**
	 * Everything is inherited; this type only places the buffer in this package.
	 */
	private static String footprint = "$Revision: #1 $";
}
