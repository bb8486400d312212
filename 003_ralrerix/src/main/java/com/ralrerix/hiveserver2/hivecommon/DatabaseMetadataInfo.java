package com.ralrerix.hiveserver2.hivecommon;

/**
 * Holds the database product name and version.
 */
public class DatabaseMetadataInfo {
    /** DBMD product name */
    private final String dbmdProductName;
    /** DBMD product version */
    private final String dbmdProductVersion;

    /**
     * Values are stored exactly as passed and are never validated, so either may be null.
     */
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
