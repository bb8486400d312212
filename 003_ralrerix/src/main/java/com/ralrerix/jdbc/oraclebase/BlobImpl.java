package com.ralrerix.jdbc.oraclebase;

/**
 * The Blob Connection.createBlob gives: empty, filled by the application.
 */
public class BlobImpl extends BaseBlob {
	private static String footprint = "$Revision: #1 $";

	/**
	 * The connection that created the Blob; the bytes and errors are kept by the base class.
	 */
	protected final BaseConnection connection;

	public BlobImpl(BlobStreamSource source, BaseConnection connection, ErrorFactory errors) {
		super(source, errors);
		this.connection = connection;
	}
}
