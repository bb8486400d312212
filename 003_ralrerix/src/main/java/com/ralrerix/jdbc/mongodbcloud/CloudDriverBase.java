package com.ralrerix.jdbc.mongodbcloud;

import com.ralrerix.jdbc.mongodbbase.BaseDriver;
import com.ralrerix.jdbc.mongodbbase.ConnectionProperties;

/**
 * The base of the drivers whose connections go through the cloud SQL engine.
 */
public abstract class CloudDriverBase extends BaseDriver {

	/** The key that tells the connections of one target and user apart. */
	protected abstract String buildKey(ConnectionProperties properties);
}
