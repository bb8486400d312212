/*
 * Wraps a JDBC ResultSetMetaData and writes calls made through the interface to a SpyLogger before
 * passing them on. Most methods follow one pattern. They log a header line made of this object's
 * label and the method name, then the column argument where there is one. They bracket the
 * delegate call with beginCall and endCall and then log the result as "OK (value)". A failure is
 * closed with endCall and rethrown as whatever logger.sqlException returns. Labels number
 * instances in the order initialize runs, using a counter shared by the whole class.
 */
package com.ralrerix.jdbcspyoracle;

import com.ralrerix.jdbc.oraclebase.WrapperSupport;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class SpyResultSetMetaData implements ResultSetMetaData {
    private static String footprint = "$Revision: #4 $";
    /**
     * Receives each query unchanged; the methods below never alter arguments or results, they only
     * record them around the call.
     */
    private ResultSetMetaData delegate;
    private SpyLogger logger;
    /**
     * Set from instanceCount in initialize and shown by toString; on an object built with the
     * no-argument constructor it stays 0 until initialize runs.
     */
    private int instanceId;
    /**
     * Shared by all instances and incremented before use, so the first initialized object is
     * numbered 1, the second 2, and so on.
     */
    private static int instanceCount = 0;

    /**
     * Leaves delegate and logger null, so initialize must be called before any interface method,
     * or the first logger.println throws NullPointerException.
     */
    public SpyResultSetMetaData() {
    }

    public SpyResultSetMetaData(ResultSetMetaData metaData, SpyLogger spyLogger) {
        this.initialize(metaData, spyLogger);
    }

    /**
     * Can be called again on an object already in use to swap delegate and logger; each call also
     * takes a new number, so the logged label changes.
     */
    public void initialize(ResultSetMetaData metaData, SpyLogger spyLogger) {
        this.delegate = metaData;
        this.logger = spyLogger;
        this.instanceId = ++instanceCount;
    }

    /**
     * Has no argument line because it takes no column. For the third instance returning 5, the log
     * shows "\nResultSetMetaData[3].getColumnCount()", then the begin/end bracket, then "OK (5)".
     */
    public final int getColumnCount() throws SQLException {
        this.logger.println("\n" + this + ".getColumnCount()");
        // beginCall comes after the header lines, so they are written outside the bracket; each
        // path out of the try then reaches exactly one endCall.
        this.logger.beginCall();

        int columnCount;
        try {
            columnCount = this.delegate.getColumnCount();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        // Written only after endCall on success, so a failed call leaves no OK line and the log
        // ends at the point where the call stopped.
        this.logger.println("OK (" + columnCount + ")");
        return columnCount;
    }

    /**
     * Same pattern with a "column = n" line before beginCall; the index goes through without a
     * range check, so an out-of-range column fails only in the delegate and comes back through the
     * catch.
     */
    public final boolean isAutoIncrement(int column) throws SQLException {
        this.logger.println("\n" + this + ".isAutoIncrement(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        boolean autoIncrement;
        try {
            autoIncrement = this.delegate.isAutoIncrement(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + autoIncrement + ")");
        return autoIncrement;
    }

    public final boolean isCaseSensitive(int column) throws SQLException {
        this.logger.println("\n" + this + ".isCaseSensitive(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        boolean caseSensitive;
        try {
            caseSensitive = this.delegate.isCaseSensitive(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + caseSensitive + ")");
        return caseSensitive;
    }

    public final boolean isSearchable(int column) throws SQLException {
        this.logger.println("\n" + this + ".isSearchable(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        boolean searchable;
        try {
            searchable = this.delegate.isSearchable(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + searchable + ")");
        return searchable;
    }

    public final boolean isCurrency(int column) throws SQLException {
        this.logger.println("\n" + this + ".isCurrency(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        boolean currency;
        try {
            currency = this.delegate.isCurrency(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + currency + ")");
        return currency;
    }

    /**
     * Returns the delegate's int code and logs it as a raw number, for example "OK (1)", not as a
     * name.
     */
    public final int isNullable(int column) throws SQLException {
        this.logger.println("\n" + this + ".isNullable(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        int nullable;
        try {
            nullable = this.delegate.isNullable(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + nullable + ")");
        return nullable;
    }

    public final boolean isSigned(int column) throws SQLException {
        this.logger.println("\n" + this + ".isSigned(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        boolean signed;
        try {
            signed = this.delegate.isSigned(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + signed + ")");
        return signed;
    }

    public final int getColumnDisplaySize(int column) throws SQLException {
        this.logger.println("\n" + this + ".getColumnDisplaySize(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        int columnDisplaySize;
        try {
            columnDisplaySize = this.delegate.getColumnDisplaySize(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + columnDisplaySize + ")");
        return columnDisplaySize;
    }

    /**
     * String results are concatenated into the log, so a null label is logged as "OK (null)" and
     * still returned as null.
     */
    public final String getColumnLabel(int column) throws SQLException {
        this.logger.println("\n" + this + ".getColumnLabel(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        String columnLabel;
        try {
            columnLabel = this.delegate.getColumnLabel(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + columnLabel + ")");
        return columnLabel;
    }

    public final String getColumnName(int column) throws SQLException {
        this.logger.println("\n" + this + ".getColumnName(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        String columnName;
        try {
            columnName = this.delegate.getColumnName(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + columnName + ")");
        return columnName;
    }

    public final String getSchemaName(int column) throws SQLException {
        this.logger.println("\n" + this + ".getSchemaName(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        String schemaName;
        try {
            schemaName = this.delegate.getSchemaName(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + schemaName + ")");
        return schemaName;
    }

    /**
     * The delegate's value is passed on as is; a precision of 0 is logged as "OK (0)" and returned
     * unchanged.
     */
    public final int getPrecision(int column) throws SQLException {
        this.logger.println("\n" + this + ".getPrecision(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        int precision;
        try {
            precision = this.delegate.getPrecision(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + precision + ")");
        return precision;
    }

    public final int getScale(int column) throws SQLException {
        this.logger.println("\n" + this + ".getScale(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        int scale;
        try {
            scale = this.delegate.getScale(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + scale + ")");
        return scale;
    }

    public final String getTableName(int column) throws SQLException {
        this.logger.println("\n" + this + ".getTableName(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        String tableName;
        try {
            tableName = this.delegate.getTableName(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + tableName + ")");
        return tableName;
    }

    public final String getCatalogName(int column) throws SQLException {
        this.logger.println("\n" + this + ".getCatalogName(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        String catalogName;
        try {
            catalogName = this.delegate.getCatalogName(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + catalogName + ")");
        return catalogName;
    }

    /**
     * The type code is logged as a plain int, so a log reader has to match it against
     * java.sql.Types themselves.
     */
    public final int getColumnType(int column) throws SQLException {
        this.logger.println("\n" + this + ".getColumnType(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        int columnType;
        try {
            columnType = this.delegate.getColumnType(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + columnType + ")");
        return columnType;
    }

    public final String getColumnTypeName(int column) throws SQLException {
        this.logger.println("\n" + this + ".getColumnTypeName(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        String columnTypeName;
        try {
            columnTypeName = this.delegate.getColumnTypeName(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + columnTypeName + ")");
        return columnTypeName;
    }

    public final boolean isReadOnly(int column) throws SQLException {
        this.logger.println("\n" + this + ".isReadOnly(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        boolean readOnly;
        try {
            readOnly = this.delegate.isReadOnly(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + readOnly + ")");
        return readOnly;
    }

    public final boolean isWritable(int column) throws SQLException {
        this.logger.println("\n" + this + ".isWritable(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        boolean writable;
        try {
            writable = this.delegate.isWritable(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + writable + ")");
        return writable;
    }

    /**
     * Makes its own delegate call separate from isWritable and isReadOnly; the three results are
     * never compared or combined here.
     */
    public final boolean isDefinitelyWritable(int column) throws SQLException {
        this.logger.println("\n" + this + ".isDefinitelyWritable(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        boolean definitelyWritable;
        try {
            definitelyWritable = this.delegate.isDefinitelyWritable(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + definitelyWritable + ")");
        return definitelyWritable;
    }

    /**
     * Like the other column methods, logs the index before the call, so a failing call still
     * leaves the column number in the log.
     */
    public final String getColumnClassName(int column) throws SQLException {
        this.logger.println("\n" + this + ".getColumnClassName(int column)");
        this.logger.println("column = " + column);
        this.logger.beginCall();

        String columnClassName;
        try {
            columnClassName = this.delegate.getColumnClassName(column);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + columnClassName + ")");
        return columnClassName;
    }

    /**
     * Used as the prefix of every header line; it reads only instanceId, so it works even before
     * initialize and then gives "ResultSetMetaData[0]".
     */
    public final String toString() {
        return "ResultSetMetaData[" + this.instanceId + "]";
    }

    /**
     * Asks WrapperSupport about this spy object rather than the delegate, and has no
     * beginCall/endCall or try, so an exception from WrapperSupport passes through without being
     * logged.
     */
    public boolean isWrapperFor(Class<?> iface) {
        this.logger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
        this.logger.println("iface = " + iface);
        boolean wrapperFor = WrapperSupport.isWrapperFor(iface, this);
        this.logger.println("OK (" + wrapperFor + ")");
        return wrapperFor;
    }

    /**
     * Also unwraps relative to this object rather than the delegate, and treats a null result from
     * WrapperSupport as a failure.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        this.logger.println("\n" + this + ".unwrap(Class<T> iface)");
        this.logger.println("iface = " + iface);
        this.logger.beginCall();

        Object unwrapped;
        try {
            unwrapped = WrapperSupport.unwrap(iface, this);
            if (unwrapped == null) {
                this.logger.endCall();
                // This SQLException with SQLState "HY000" is thrown inside the try, so the catch
                // below also receives it and rethrows it through logger.sqlException like any
                // other failure.
                throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName(), "HY000");
            }
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + unwrapped + ")");
        // The cast is unchecked because of erasure, so if WrapperSupport returned something that
        // is not an iface, the ClassCastException would appear at the caller's assignment.
        return (T) unwrapped;
    }
}
