package com.ralrerix.jdbc.informixbase;

/**
 * A statement the driver runs for itself on its connection (catalog queries), with the server's
 * metadata.
 */
public abstract class Statement2 {
	private static String footprint = "$Revision: #1 $";

	protected final BaseConnection connection;
	protected final Metadata metadata;

	/**
	 * Both references are final, so a statement stays on the connection and metadata it was built
	 * with.
	 */
	protected Statement2(BaseConnection connection, Metadata metadata) {
		this.connection = connection;
		this.metadata = metadata;
	}
}
