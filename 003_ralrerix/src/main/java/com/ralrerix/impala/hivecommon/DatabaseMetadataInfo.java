/*
 * Carries an immutable pair of database product name and product version, both set only in the
 * constructor and kept as passed, null included.
 */
package com.ralrerix.impala.hivecommon;

public class DatabaseMetadataInfo {
    private final String dbmdProductName;
    private final String dbmdProductVersion;

    public DatabaseMetadataInfo(String dbmdProductName, String dbmdProductVersion) {
        this.dbmdProductName = dbmdProductName;
        this.dbmdProductVersion = dbmdProductVersion;
    }

    public String getDbmdProductName() {
        return dbmdProductName;
    }

    public String getDbmdProductVersion() {
        return dbmdProductVersion;
    }
}
