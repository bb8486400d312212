package com.ralrerix.jdbc.mongodbbase;

/**
 * What a connection tells its database metadata about itself.
 */
public class MetaDataOptions {
	/**
	 * The connection is fixed at construction; subclasses read their options through it.
	 */
	protected final BaseConnection connection;

	public MetaDataOptions(BaseConnection connection) {
		this.connection = connection;
	}
}
