/*
 * Immutable pair of a product name and a product version string, both set once in the constructor
 * and read back unchanged through the getters.
 */
package com.ralrerix.spark.hivecommon;

public class DatabaseMeatadataInfo {

	private final String dbmdProductName;
	private final String dbmdProductVersion;

	public DatabaseMeatadataInfo(String dbmdProductName, String dbmdProductVersion) {
		this.dbmdProductName = dbmdProductName;
		this.dbmdProductVersion = dbmdProductVersion;
	}

	/**
	 * @return the dbmdProductName
	 */
	public String getDbmdProductName() {
		return dbmdProductName;
	}

	/**
	 * @return the dbmdProductVersion
	 */
	public String getDbmdProductVersion() {
		return dbmdProductVersion;
	}	
}
