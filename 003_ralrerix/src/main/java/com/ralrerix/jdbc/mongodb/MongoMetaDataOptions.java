package com.ralrerix.jdbc.mongodb;

import com.ralrerix.jdbc.mongodbbase.MetaDataOptions;

/**
 * What a MongoDB connection tells its database metadata.
 */
public class MongoMetaDataOptions extends MetaDataOptions {

	public MongoMetaDataOptions(MongoDBImplConnection connection) {
		super(connection);
	}
}
