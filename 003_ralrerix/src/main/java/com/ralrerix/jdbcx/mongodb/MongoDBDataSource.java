package com.ralrerix.jdbcx.mongodb;

import com.ralrerix.jdbcx.mongodbcloud.CloudDataSource;

/**
 * The data source of the MongoDB driver; its Reference names this class and
 * MongoDBDataSourceFactory.
 */
public class MongoDBDataSource extends CloudDataSource {

	private static final long serialVersionUID = 0x1L;

	@Override
	protected String getActualDatabaseName() {
		return getDatabaseName();
	}
}
