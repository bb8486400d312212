/*
 * Declares the bulk load and export contract for a connection. The only way shown to get one is
 * DDBulkLoadFactory.getInstance, which returns getBulkLoad() of an open BaseConnectionInternal.
 * Most members are getter and setter pairs for settings: table name, thresholds, tolerances, code
 * page, buffer and batch sizes, start position, row count, log, discard and config file paths,
 * properties and delimiters. Every method except close declares SQLException.
 */
package com.ralrerix.jdbc.extensions;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

/**
 * interface definition for exposing bulk loading API
 *
 */
public interface DDBulkLoad {
    /**
     * close is the only member that declares no checked exception, so callers can invoke it
     * without catching SQLException.
     */
    public void close();

    public long getTimeout() throws SQLException;
    public void setTimeout(long value) throws SQLException;

    public String getTableName() throws SQLException;
    public void setTableName( String value ) throws SQLException;

    public long getCharacterThreshold() throws SQLException;
    public void setCharacterThreshold(long i) throws SQLException;

    public long getBinaryThreshold() throws SQLException;
    public void setBinaryThreshold(long i) throws SQLException;

    public long getErrorTolerance() throws SQLException;
    public void setErrorTolerance( long value) throws SQLException;

    public long getWarningTolerance() throws SQLException;
    public void setWarningTolerance( long value) throws SQLException;

    public String getCodePage() throws SQLException;
    public void setCodePage( String value ) throws SQLException;

    public long getReadBufferSize() throws SQLException;
    public void setReadBufferSize( long i ) throws SQLException;

    public long getBatchSize() throws SQLException;
    public void setBatchSize( long i ) throws SQLException;

    /**
     * Start position and row count are longs, as is every numeric setting in this interface, so
     * values beyond the int range can be passed.
     */
    public long getStartPosition()  throws SQLException;
    public void setStartPosition(long startPosition)  throws SQLException;

    public long getNumRows()  throws SQLException;
    public void setNumRows(long numRows)  throws SQLException;

    public String getLogFile() throws SQLException;
    public void setLogFile( String value ) throws SQLException;

    public String getDiscardFile() throws SQLException;
    public void setDiscardFile( String value ) throws SQLException;

    public String getConfigFile() throws SQLException;
    public void setConfigFile( String value ) throws SQLException;

    public Properties getProperties() throws SQLException;
    public void setProperties( Properties value ) throws SQLException;

    /**
     * Each load overload takes its source as a String, a File or a ResultSet, and each returns a
     * long.
     */
    public long load(String value) throws SQLException;
    public long load(File theFile) throws SQLException;
    public long load(ResultSet theResultSet) throws SQLException;
    /**
     * export takes a table name, a ResultSet with a target File, or only a target File, and each
     * overload returns a long.
     */
    public long export(String table) throws SQLException;
    public long export(ResultSet theResultSet, File thefile)
            throws SQLException;
    public long export(File dest) throws SQLException;
    public Properties validateTableFromFile() throws SQLException;
    public SQLWarning getWarnings() throws SQLException;
    public void clearWarnings() throws SQLException;

    public void setBulkLoadFieldDelimiter( String value ) throws SQLException;
    public String getBulkLoadFieldDelimiter() throws SQLException;
    public void setBulkLoadRecordDelimiter( String value ) throws SQLException;
    public String getBulkLoadRecordDelimiter() throws SQLException;
}
