package com.ralrerix.jdbcspyoracle;

import com.ralrerix.jdbc.extensions.ExtDatabaseMetaData;
import com.ralrerix.jdbc.oraclebase.BaseDatabaseMetaData;
import com.ralrerix.jdbc.oraclebase.WrapperSupport;
import com.ralrerix.jdbcx.oraclebase.JdbcxDatabaseMetaData;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * This class represents a shadow {@link DatabaseMetaData} implementation class that delegates all calls to the
 * original implementation.
 * <p>
 * It logs what parameters are passed to {@link DatabaseMetaData} methods and what result is returned back.
 * Result sets returned by the original object are wrapped so that they are logged as well.
 */
public class SpyDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData {
    /** Source revision marker. */
    private static String footprint = "$Revision: #4 $";

    /** Original object. */
    protected DatabaseMetaData target;

    /** Log manager. */
    protected SpyLogger logger;

    /** Spy connection instance. */
    private SpyConnection connection;

    /** Id of this instance. */
    private int instanceId;

    /** Instance counter. */
    private static int instanceCount = 0;

    /**
     * Public parameterless constructor.
     */
    public SpyDatabaseMetaData() {
    }

    /**
     * Public constructor.
     *
     * @param targetDatabaseMetaData original {@link DatabaseMetaData} object.
     * @param spyLogger Log manager.
     * @param spyConnection Spy connection.
     */
    public SpyDatabaseMetaData(DatabaseMetaData targetDatabaseMetaData, SpyLogger spyLogger, SpyConnection spyConnection) {
        // All state is set in initialize, so an instance built with the no-argument constructor
        // has a null logger and target until initialize is called.
        initialize(targetDatabaseMetaData, spyLogger, spyConnection);
    }

    /**
     * Initializes jdbcSpy implementation object.
     *
     * @param targetDatabaseMetaData Original object. Must implement {@link DatabaseMetaData} interface.
     * @param spyLogger Log manager.
     * @param spyConnection Spy connection.
     */
    public void initialize(DatabaseMetaData targetDatabaseMetaData, SpyLogger spyLogger, SpyConnection spyConnection) {
        this.target = targetDatabaseMetaData;
        this.logger = spyLogger;
        this.connection = spyConnection;
        // Ids start at 1 and grow with each initialize call and appear in toString. The counter is
        // a static int updated without synchronization, so concurrent initializations can get the
        // same id.
        instanceId = (++instanceCount);
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean allProceduresAreCallable() throws SQLException {
        // Every method follows the same order: log the call and its arguments, beginCall, call the
        // original object, endCall, then log the result.
        logger.println("\n" + this + ".allProceduresAreCallable()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.allProceduresAreCallable();
        } catch (Throwable e) {
            // endCall has to run on the failure path too, otherwise beginCall would be left
            // unmatched in the log. Every Throwable, including unchecked errors, is rethrown as
            // the SQLException built by the logger.
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean allTablesAreSelectable() throws SQLException {
        logger.println("\n" + this + ".allTablesAreSelectable()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.allTablesAreSelectable();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getURL() throws SQLException {
        logger.println("\n" + this + ".getURL()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getURL();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getUserName() throws SQLException {
        logger.println("\n" + this + ".getUserName()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getUserName();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean isReadOnly() throws SQLException {
        logger.println("\n" + this + ".isReadOnly()");
        logger.beginCall();

        // Starts at true rather than false; the value is only returned when the call succeeds, so
        // the initial value never reaches the caller.
        boolean ret = true;
        try {
            ret = this.target.isReadOnly();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean nullsAreSortedHigh() throws SQLException {
        logger.println("\n" + this + ".nullsAreSortedHigh()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.nullsAreSortedHigh();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean nullsAreSortedLow() throws SQLException {
        logger.println("\n" + this + ".nullsAreSortedLow()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.nullsAreSortedLow();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean nullsAreSortedAtStart() throws SQLException {
        logger.println("\n" + this + ".nullsAreSortedAtStart()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.nullsAreSortedAtStart();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean nullsAreSortedAtEnd() throws SQLException {
        logger.println("\n" + this + ".nullsAreSortedAtEnd()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.nullsAreSortedAtEnd();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getDatabaseProductName() throws SQLException {
        logger.println("\n" + this + ".getDatabaseProductName()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getDatabaseProductName();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getDatabaseProductVersion() throws SQLException {
        logger.println("\n" + this + ".getDatabaseProductVersion()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getDatabaseProductVersion();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getDriverName() throws SQLException {
        logger.println("\n" + this + ".getDriverName()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getDriverName();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getDriverVersion() throws SQLException {
        logger.println("\n" + this + ".getDriverVersion()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getDriverVersion();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     */
    public final int getDriverMajorVersion() {
        logger.println("\n" + this + ".getDriverMajorVersion()");
        logger.beginCall();

        // The DatabaseMetaData signature declares no SQLException here, so there is no try/catch;
        // an unchecked exception from the target leaves without endCall and without the exception
        // passing through logger.sqlException.
        int ret = this.target.getDriverMajorVersion();

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     */
    public final int getDriverMinorVersion() {
        logger.println("\n" + this + ".getDriverMinorVersion()");
        logger.beginCall();

        int ret = this.target.getDriverMinorVersion();

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean usesLocalFiles() throws SQLException {
        logger.println("\n" + this + ".usesLocalFiles()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.usesLocalFiles();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean usesLocalFilePerTable() throws SQLException {
        logger.println("\n" + this + ".usesLocalFilePerTable()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.usesLocalFilePerTable();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsMixedCaseIdentifiers() throws SQLException {
        logger.println("\n" + this + ".supportsMixedCaseIdentifiers()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsMixedCaseIdentifiers();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean storesUpperCaseIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesUpperCaseIdentifiers()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.storesUpperCaseIdentifiers();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean storesLowerCaseIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesLowerCaseIdentifiers()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.storesLowerCaseIdentifiers();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean storesMixedCaseIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesMixedCaseIdentifiers()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.storesMixedCaseIdentifiers();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        logger.println("\n" + this + ".supportsMixedCaseQuotedIdentifiers()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsMixedCaseQuotedIdentifiers();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesUpperCaseQuotedIdentifiers()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.storesUpperCaseQuotedIdentifiers();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesLowerCaseQuotedIdentifiers()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.storesLowerCaseQuotedIdentifiers();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesMixedCaseQuotedIdentifiers()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.storesMixedCaseQuotedIdentifiers();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getIdentifierQuoteString() throws SQLException {
        logger.println("\n" + this + ".getIdentifierQuoteString()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getIdentifierQuoteString();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getSQLKeywords() throws SQLException {
        logger.println("\n" + this + ".getSQLKeywords()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getSQLKeywords();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getNumericFunctions() throws SQLException {
        logger.println("\n" + this + ".getNumericFunctions()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getNumericFunctions();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getStringFunctions() throws SQLException {
        logger.println("\n" + this + ".getStringFunctions()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getStringFunctions();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getSystemFunctions() throws SQLException {
        logger.println("\n" + this + ".getSystemFunctions()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getSystemFunctions();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getTimeDateFunctions() throws SQLException {
        logger.println("\n" + this + ".getTimeDateFunctions()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getTimeDateFunctions();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getSearchStringEscape() throws SQLException {
        logger.println("\n" + this + ".getSearchStringEscape()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getSearchStringEscape();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getExtraNameCharacters() throws SQLException {
        logger.println("\n" + this + ".getExtraNameCharacters()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getExtraNameCharacters();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsAlterTableWithAddColumn() throws SQLException {
        logger.println("\n" + this + ".supportsAlterTableWithAddColumn()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsAlterTableWithAddColumn();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsAlterTableWithDropColumn() throws SQLException {
        logger.println("\n" + this + ".supportsAlterTableWithDropColumn()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsAlterTableWithDropColumn();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsColumnAliasing() throws SQLException {
        logger.println("\n" + this + ".supportsColumnAliasing()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsColumnAliasing();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean nullPlusNonNullIsNull() throws SQLException {
        logger.println("\n" + this + ".nullPlusNonNullIsNull()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.nullPlusNonNullIsNull();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsConvert() throws SQLException {
        logger.println("\n" + this + ".supportsConvert()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsConvert();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsConvert(int fromType, int toType) throws SQLException {
        logger.println("\n" + this + ".supportsConvert(int fromType, int toType)");
        logger.println("fromType = " + fromType);
        logger.println("toType = " + toType);
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsConvert(fromType, toType);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsTableCorrelationNames() throws SQLException {
        logger.println("\n" + this + ".supportsTableCorrelationNames()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsTableCorrelationNames();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsDifferentTableCorrelationNames() throws SQLException {
        logger.println("\n" + this + ".supportsDifferentTableCorrelationNames()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsDifferentTableCorrelationNames();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsExpressionsInOrderBy() throws SQLException {
        logger.println("\n" + this + ".supportsExpressionsInOrderBy()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsExpressionsInOrderBy();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsOrderByUnrelated() throws SQLException {
        logger.println("\n" + this + ".supportsOrderByUnrelated()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsOrderByUnrelated();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsGroupBy() throws SQLException {
        logger.println("\n" + this + ".supportsGroupBy()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsGroupBy();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsGroupByUnrelated() throws SQLException {
        logger.println("\n" + this + ".supportsGroupByUnrelated()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsGroupByUnrelated();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsGroupByBeyondSelect() throws SQLException {
        logger.println("\n" + this + ".supportsGroupByBeyondSelect()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsGroupByBeyondSelect();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsLikeEscapeClause() throws SQLException {
        logger.println("\n" + this + ".supportsLikeEscapeClause()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsLikeEscapeClause();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsMultipleResultSets() throws SQLException {
        logger.println("\n" + this + ".supportsMultipleResultSets()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsMultipleResultSets();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsMultipleTransactions() throws SQLException {
        logger.println("\n" + this + ".supportsMultipleTransactions()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsMultipleTransactions();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsNonNullableColumns() throws SQLException {
        logger.println("\n" + this + ".supportsNonNullableColumns()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsNonNullableColumns();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsMinimumSQLGrammar() throws SQLException {
        logger.println("\n" + this + ".supportsMinimumSQLGrammar()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsMinimumSQLGrammar();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsCoreSQLGrammar() throws SQLException {
        logger.println("\n" + this + ".supportsCoreSQLGrammar()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsCoreSQLGrammar();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsExtendedSQLGrammar() throws SQLException {
        logger.println("\n" + this + ".supportsExtendedSQLGrammar()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsExtendedSQLGrammar();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsANSI92EntryLevelSQL() throws SQLException {
        logger.println("\n" + this + ".supportsANSI92EntryLevelSQL()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsANSI92EntryLevelSQL();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsANSI92IntermediateSQL() throws SQLException {
        logger.println("\n" + this + ".supportsANSI92IntermediateSQL()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsANSI92IntermediateSQL();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsANSI92FullSQL() throws SQLException {
        logger.println("\n" + this + ".supportsANSI92FullSQL()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsANSI92FullSQL();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsIntegrityEnhancementFacility() throws SQLException {
        logger.println("\n" + this + ".supportsIntegrityEnhancementFacility()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsIntegrityEnhancementFacility();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsOuterJoins() throws SQLException {
        logger.println("\n" + this + ".supportsOuterJoins()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsOuterJoins();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsFullOuterJoins() throws SQLException {
        logger.println("\n" + this + ".supportsFullOuterJoins()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsFullOuterJoins();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsLimitedOuterJoins() throws SQLException {
        logger.println("\n" + this + ".supportsLimitedOuterJoins()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsLimitedOuterJoins();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getSchemaTerm() throws SQLException {
        logger.println("\n" + this + ".getSchemaTerm()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getSchemaTerm();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getProcedureTerm() throws SQLException {
        logger.println("\n" + this + ".getProcedureTerm()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getProcedureTerm();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getCatalogTerm() throws SQLException {
        logger.println("\n" + this + ".getCatalogTerm()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getCatalogTerm();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean isCatalogAtStart() throws SQLException {
        logger.println("\n" + this + ".isCatalogAtStart()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.isCatalogAtStart();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return String
     * @throws SQLException if the wrapped call fails
     */
    public final String getCatalogSeparator() throws SQLException {
        logger.println("\n" + this + ".getCatalogSeparator()");
        logger.beginCall();

        String ret = null;
        try {
            ret = this.target.getCatalogSeparator();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsSchemasInDataManipulation() throws SQLException {
        logger.println("\n" + this + ".supportsSchemasInDataManipulation()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsSchemasInDataManipulation();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsSchemasInProcedureCalls() throws SQLException {
        logger.println("\n" + this + ".supportsSchemasInProcedureCalls()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsSchemasInProcedureCalls();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsSchemasInTableDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsSchemasInTableDefinitions()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsSchemasInTableDefinitions();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsSchemasInIndexDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsSchemasInIndexDefinitions()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsSchemasInIndexDefinitions();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsSchemasInPrivilegeDefinitions()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsSchemasInPrivilegeDefinitions();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsCatalogsInDataManipulation() throws SQLException {
        logger.println("\n" + this + ".supportsCatalogsInDataManipulation()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsCatalogsInDataManipulation();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsCatalogsInProcedureCalls() throws SQLException {
        logger.println("\n" + this + ".supportsCatalogsInProcedureCalls()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsCatalogsInProcedureCalls();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsCatalogsInTableDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsCatalogsInTableDefinitions()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsCatalogsInTableDefinitions();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsCatalogsInIndexDefinitions()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsCatalogsInIndexDefinitions();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsCatalogsInPrivilegeDefinitions()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsCatalogsInPrivilegeDefinitions();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsPositionedDelete() throws SQLException {
        logger.println("\n" + this + ".supportsPositionedDelete()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsPositionedDelete();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsPositionedUpdate() throws SQLException {
        logger.println("\n" + this + ".supportsPositionedUpdate()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsPositionedUpdate();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsSelectForUpdate() throws SQLException {
        logger.println("\n" + this + ".supportsSelectForUpdate()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsSelectForUpdate();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsStoredProcedures() throws SQLException {
        logger.println("\n" + this + ".supportsStoredProcedures()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsStoredProcedures();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsSubqueriesInComparisons() throws SQLException {
        logger.println("\n" + this + ".supportsSubqueriesInComparisons()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsSubqueriesInComparisons();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsSubqueriesInExists() throws SQLException {
        logger.println("\n" + this + ".supportsSubqueriesInExists()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsSubqueriesInExists();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsSubqueriesInIns() throws SQLException {
        logger.println("\n" + this + ".supportsSubqueriesInIns()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsSubqueriesInIns();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsSubqueriesInQuantifieds() throws SQLException {
        logger.println("\n" + this + ".supportsSubqueriesInQuantifieds()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsSubqueriesInQuantifieds();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsCorrelatedSubqueries() throws SQLException {
        logger.println("\n" + this + ".supportsCorrelatedSubqueries()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsCorrelatedSubqueries();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsUnion() throws SQLException {
        logger.println("\n" + this + ".supportsUnion()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsUnion();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsUnionAll() throws SQLException {
        logger.println("\n" + this + ".supportsUnionAll()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsUnionAll();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        logger.println("\n" + this + ".supportsOpenCursorsAcrossCommit()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsOpenCursorsAcrossCommit();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        logger.println("\n" + this + ".supportsOpenCursorsAcrossRollback()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsOpenCursorsAcrossRollback();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        logger.println("\n" + this + ".supportsOpenStatementsAcrossCommit()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsOpenStatementsAcrossCommit();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        logger.println("\n" + this + ".supportsOpenStatementsAcrossRollback()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsOpenStatementsAcrossRollback();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxBinaryLiteralLength() throws SQLException {
        logger.println("\n" + this + ".getMaxBinaryLiteralLength()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxBinaryLiteralLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxCharLiteralLength() throws SQLException {
        logger.println("\n" + this + ".getMaxCharLiteralLength()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxCharLiteralLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxColumnNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnNameLength()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxColumnNameLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxColumnsInGroupBy() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnsInGroupBy()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxColumnsInGroupBy();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxColumnsInIndex() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnsInIndex()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxColumnsInIndex();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxColumnsInOrderBy() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnsInOrderBy()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxColumnsInOrderBy();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxColumnsInSelect() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnsInSelect()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxColumnsInSelect();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxColumnsInTable() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnsInTable()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxColumnsInTable();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxConnections() throws SQLException {
        logger.println("\n" + this + ".getMaxConnections()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxConnections();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxCursorNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxCursorNameLength()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxCursorNameLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxIndexLength() throws SQLException {
        logger.println("\n" + this + ".getMaxIndexLength()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxIndexLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxSchemaNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxSchemaNameLength()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxSchemaNameLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxProcedureNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxProcedureNameLength()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxProcedureNameLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxCatalogNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxCatalogNameLength()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxCatalogNameLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxRowSize() throws SQLException {
        logger.println("\n" + this + ".getMaxRowSize()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxRowSize();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        logger.println("\n" + this + ".doesMaxRowSizeIncludeBlobs()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.doesMaxRowSizeIncludeBlobs();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxStatementLength() throws SQLException {
        logger.println("\n" + this + ".getMaxStatementLength()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxStatementLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxStatements() throws SQLException {
        logger.println("\n" + this + ".getMaxStatements()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxStatements();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxTableNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxTableNameLength()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxTableNameLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxTablesInSelect() throws SQLException {
        logger.println("\n" + this + ".getMaxTablesInSelect()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxTablesInSelect();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getMaxUserNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxUserNameLength()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getMaxUserNameLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getDefaultTransactionIsolation() throws SQLException {
        logger.println("\n" + this + ".getDefaultTransactionIsolation()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getDefaultTransactionIsolation();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsTransactions() throws SQLException {
        logger.println("\n" + this + ".supportsTransactions()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsTransactions();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        logger.println("\n" + this + ".supportsTransactionIsolationLevel(int level)");
        logger.println("level = " + level);
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsTransactionIsolationLevel(level);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsDataDefinitionAndDataManipulationTransactions()
        throws SQLException {
        logger.println("\n" + this + ".supportsDataDefinitionAndDataManipulationTransactions()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsDataDefinitionAndDataManipulationTransactions();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        logger.println("\n" + this + ".supportsDataManipulationTransactionsOnly()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsDataManipulationTransactionsOnly();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        logger.println("\n" + this + ".dataDefinitionCausesTransactionCommit()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.dataDefinitionCausesTransactionCommit();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        logger.println("\n" + this + ".dataDefinitionIgnoredInTransactions()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.dataDefinitionIgnoredInTransactions();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getProcedures(String catalog, String schemaPattern,
        String procedureNamePattern) throws SQLException {
        logger.println("\n" + this +
            ".getProcedures(String catalog, String schemaPattern, String procedureNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("procedureNamePattern = " + procedureNamePattern);
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getProcedures(catalog, schemaPattern, procedureNamePattern);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        // The result set is wrapped only after endCall, so the logged "OK" line shows the wrapper,
        // and any later use of the result set is logged through the same logger and connection.
        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getProcedureColumns(String catalog, String schemaPattern,
        String procedureNamePattern, String columnNamePattern) throws SQLException {
        logger.println("\n" + this +
            ".getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("procedureNamePattern = " + procedureNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getProcedureColumns(catalog, schemaPattern, procedureNamePattern,
                    columnNamePattern);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern,
        String[] types) throws SQLException {
        logger.println("\n" + this +
            ".getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        // The types array is formatted by the logger; plain string concatenation would print only
        // the array reference.
        logger.println("types = " + this.logger.stringArrayToString(types));
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getTables(catalog, schemaPattern, tableNamePattern, types);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getSchemas() throws SQLException {
        logger.println("\n" + this + ".getSchemas()");
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getSchemas();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getCatalogs() throws SQLException {
        logger.println("\n" + this + ".getCatalogs()");
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getCatalogs();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getTableTypes() throws SQLException {
        logger.println("\n" + this + ".getTableTypes()");
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getTableTypes();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getColumns(String catalog, String schemaPattern,
        String tableNamePattern, String columnNamePattern) throws SQLException {
        logger.println("\n" + this +
            ".getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getColumnPrivileges(String catalog, String schema, String table,
        String columnNamePattern) throws SQLException {
        logger.println("\n" + this +
            ".getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.println("columnNamePattern = " + columnNamePattern);
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getColumnPrivileges(catalog, schema, table, columnNamePattern);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getTablePrivileges(String catalog, String schemaPattern,
        String tableNamePattern) throws SQLException {
        logger.println("\n" + this +
            ".getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getBestRowIdentifier(String catalog, String schema, String table,
        int scope, boolean nullable) throws SQLException {
        logger.println("\n" + this +
            ".getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.println("scope = " + scope);
        logger.println("nullable = " + nullable);
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getBestRowIdentifier(catalog, schema, table, scope, nullable);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getVersionColumns(String catalog, String schema, String table)
        throws SQLException {
        logger.println("\n" + this +
            ".getVersionColumns(String catalog, String schema, String table)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getVersionColumns(catalog, schema, table);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getPrimaryKeys(String catalog, String schema, String table)
        throws SQLException {
        // The logged signature omits the parameter list, unlike the other metadata calls.
        logger.println("\n" + this + ".getPrimaryKeys()");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getPrimaryKeys(catalog, schema, table);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getImportedKeys(String catalog, String schema, String table)
        throws SQLException {
        logger.println("\n" + this +
            ".getImportedKeys(String catalog, String schema, String table)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getImportedKeys(catalog, schema, table);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getExportedKeys(String catalog, String schema, String table)
        throws SQLException {
        logger.println("\n" + this +
            ".getExportedKeys(String catalog, String schema, String table)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getExportedKeys(catalog, schema, table);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getCrossReference(String primaryCatalog, String primarySchema,
        String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable)
        throws SQLException {
        logger.println("\n" + this +
            ".getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable)");
        logger.println("primaryCatalog = " + primaryCatalog);
        logger.println("primarySchema = " + primarySchema);
        logger.println("primaryTable = " + primaryTable);
        logger.println("foreignCatalog = " + foreignCatalog);
        logger.println("foreignSchema = " + foreignSchema);
        logger.println("foreignTable = " + foreignTable);
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getCrossReference(primaryCatalog, primarySchema, primaryTable,
                    foreignCatalog, foreignSchema, foreignTable);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getTypeInfo() throws SQLException {
        logger.println("\n" + this + ".getTypeInfo()");
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getTypeInfo();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getIndexInfo(String catalog, String schema, String table,
        boolean unique, boolean approximate) throws SQLException {
        logger.println("\n" + this +
            ".getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.println("unique = " + unique);
        logger.println("approximate = " + approximate);
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getIndexInfo(catalog, schema, table, unique, approximate);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsResultSetType(int type) throws SQLException {
        logger.println("\n" + this + ".supportsResultSetType(int type)");
        logger.println("type = " + type);
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsResultSetType(type);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsResultSetConcurrency(int type, int concurrency)
        throws SQLException {
        // The logged signature names only the type parameter, although concurrency is passed and
        // logged too.
        logger.println("\n" + this + ".supportsResultSetConcurrency(int type)");
        logger.println("type = " + type);
        logger.println("concurrency = " + concurrency);
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsResultSetConcurrency(type, concurrency);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean ownUpdatesAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".ownUpdatesAreVisible(int type)");
        logger.println("type = " + type);
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.ownUpdatesAreVisible(type);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean ownDeletesAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".ownDeletesAreVisible(int type)");
        logger.println("type = " + type);
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.ownDeletesAreVisible(type);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean ownInsertsAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".ownInsertsAreVisible(int type)");
        logger.println("type = " + type);
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.ownInsertsAreVisible(type);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean othersUpdatesAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".othersUpdatesAreVisible(int type)");
        logger.println("type = " + type);
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.othersUpdatesAreVisible(type);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean othersDeletesAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".othersDeletesAreVisible(int type)");
        logger.println("type = " + type);
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.othersDeletesAreVisible(type);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean othersInsertsAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".othersInsertsAreVisible(int type)");
        logger.println("type = " + type);
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.othersInsertsAreVisible(type);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean updatesAreDetected(int type) throws SQLException {
        logger.println("\n" + this + ".updatesAreDetected(int type)");
        logger.println("type = " + type);
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.updatesAreDetected(type);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean deletesAreDetected(int type) throws SQLException {
        logger.println("\n" + this + ".deletesAreDetected(int type)");
        logger.println("type = " + type);
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.deletesAreDetected(type);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean insertsAreDetected(int type) throws SQLException {
        logger.println("\n" + this + ".insertsAreDetected(int type)");
        logger.println("type = " + type);
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.insertsAreDetected(type);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public final boolean supportsBatchUpdates() throws SQLException {
        logger.println("\n" + this + ".supportsBatchUpdates()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsBatchUpdates();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public final ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern,
        int[] types) throws SQLException {
        logger.println("\n" + this +
            ".getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("typeNamePattern = " + typeNamePattern);
        logger.println("types = " + this.logger.intArrayToString(types));
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getUDTs(catalog, schemaPattern, typeNamePattern, types);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return Connection
     * @throws SQLException if the wrapped call fails
     */
    public final Connection getConnection() throws SQLException {
        logger.println("\n" + this + ".getConnection()");

        // Returns the spy connection given to initialize rather than asking the original object,
        // so callers stay inside the logging layer. No beginCall/endCall is needed because the
        // original object is not called.
        Connection ret = connection;

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     */
    public final boolean supportsSavepoints() throws SQLException {
        logger.println("\n" + this + ".supportsSavepoints()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsSavepoints();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     */
    public final boolean supportsNamedParameters() throws SQLException {
        logger.println("\n" + this + ".supportsNamedParameters()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsNamedParameters();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     */
    public final boolean supportsMultipleOpenResults() throws SQLException {
        logger.println("\n" + this + ".supportsMultipleOpenResults()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsMultipleOpenResults();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     */
    public final boolean supportsGetGeneratedKeys() throws SQLException {
        logger.println("\n" + this + ".supportsGetGeneratedKeys()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsGetGeneratedKeys();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     */
    public final ResultSet getSuperTypes(String catalog, String schemaPattern,
        String typeNamePattern) throws SQLException {
        logger.println("\n" + this +
            ".getSuperTypes(String catalog, String schemaPattern, String typeNamePattern");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("typeNamePattern = " + typeNamePattern);
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getSuperTypes(catalog, schemaPattern, typeNamePattern);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     */
    public final ResultSet getSuperTables(String catalog, String schemaPattern,
        String tableNamePattern) throws SQLException {
        logger.println("\n" + this +
            ".getSuperTables(String catalog, String schemaPattern, String tableNamePattern");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getSuperTables(catalog, schemaPattern, tableNamePattern);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return ResultSet
     */
    public final ResultSet getAttributes(String catalog, String schemaPattern,
        String typeNamePattern, String attributeNamePattern) throws SQLException {
        logger.println("\n" + this +
            ".getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("typeNamePattern = " + typeNamePattern);
        logger.println("attributeNamePattern = " + attributeNamePattern);
        logger.beginCall();

        ResultSet ret = null;
        try {
            ret = this.target.getAttributes(catalog, schemaPattern, typeNamePattern,
                    attributeNamePattern);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @param holdability the holdability setting
     *
     * @return boolean
     */
    public final boolean supportsResultSetHoldability(int holdability) throws SQLException {
        logger.println("\n" + this + ".supportsResultSetHoldability(int holdability)");
        logger.println("holdability = " + holdability);
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.supportsResultSetHoldability(holdability);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getResultSetHoldability() throws SQLException {
        logger.println("\n" + this + ".getResultSetHoldability()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getResultSetHoldability();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getDatabaseMajorVersion() throws SQLException {
        logger.println("\n" + this + ".getDatabaseMajorVersion()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getDatabaseMajorVersion();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public final int getDatabaseMinorVersion() throws SQLException {
        logger.println("\n" + this + ".getDatabaseMinorVersion()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getDatabaseMinorVersion();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     */
    public final int getJDBCMajorVersion() throws SQLException {
        logger.println("\n" + this + ".getJDBCMajorVersion()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getJDBCMajorVersion();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     */
    public final int getJDBCMinorVersion() throws SQLException {
        logger.println("\n" + this + ".getJDBCMinorVersion()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getJDBCMinorVersion();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return int
     */
    public final int getSQLStateType() throws SQLException {
        logger.println("\n" + this + ".getSQLStateType()");
        logger.beginCall();

        int ret = 0;
        try {
            ret = this.target.getSQLStateType();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     */
    public final boolean locatorsUpdateCopy() throws SQLException {
        logger.println("\n" + this + ".locatorsUpdateCopy()");
        logger.beginCall();

        boolean ret = false;
        try {
            ret = this.target.locatorsUpdateCopy();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link DatabaseMetaData} interface.
     *
     * @return boolean
     * @throws SQLException if the wrapped call fails
     */
    public boolean supportsStatementPooling() throws SQLException {
        logger.println("\n" + this + ".supportsStatementPooling()");
        logger.beginCall();
        boolean ret = false;
        try {
            ret = this.target.supportsStatementPooling();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link ExtDatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public int getClientActionLength() throws SQLException {
        logger.println("\n" + this + ".getClientActionLength()");
        logger.beginCall();
        int ret = 0;
        try {
            // Casts to ExtDatabaseMetaData; a target without that interface throws
            // ClassCastException, which the catch turns into an SQLException. The same holds for
            // the other getClient...Length methods.
            ret = ((ExtDatabaseMetaData)target).getClientActionLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link ExtDatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public int getClientIDLength() throws SQLException {
        logger.println("\n" + this + ".getClientIDLength()");
        logger.beginCall();
        int ret = 0;
        try {
            ret = ((ExtDatabaseMetaData)target).getClientIDLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link ExtDatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public int getClientModuleLength() throws SQLException {
        logger.println("\n" + this + ".getClientModuleLength()");
        logger.beginCall();
        int ret = 0;
        try {
            ret = ((ExtDatabaseMetaData)target).getClientModuleLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link ExtDatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public int getClientProgramIDLength() throws SQLException {
        logger.println("\n" + this + ".getClientProgramIDLength()");
        logger.beginCall();
        int ret = 0;
        try {
            ret = ((ExtDatabaseMetaData)target).getClientProgramIDLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link ExtDatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public int getClientApplicationNameLength() throws SQLException {
        logger.println("\n" + this + ".getClientApplicationNameLength()");
        logger.beginCall();
        int ret = 0;
        try {
            ret = ((ExtDatabaseMetaData)target).getClientApplicationNameLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link ExtDatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public int getClientHostNameLength() throws SQLException {
        logger.println("\n" + this + ".getClientHostNameLength()");
        logger.beginCall();
        int ret = 0;
        try {
            ret = ((ExtDatabaseMetaData)target).getClientHostNameLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link ExtDatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public int getClientUserLength() throws SQLException {
        logger.println("\n" + this + ".getClientUserLength()");
        logger.beginCall();
        int ret = 0;
        try {
            ret = ((ExtDatabaseMetaData)target).getClientUserLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * See full description in {@link ExtDatabaseMetaData} interface.
     *
     * @return int
     * @throws SQLException if the wrapped call fails
     */
    public int getClientAccountingInfoLength() throws SQLException {
        logger.println("\n" + this + ".getClientAccountingInfoLength()");
        logger.beginCall();
        int ret = 0;
        try {
            ret = ((ExtDatabaseMetaData)target).getClientAccountingInfoLength();
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Calls the original object through its concrete driver class; the result set is not wrapped.
     *
     * @return ResultSet
     * @throws SQLException if the wrapped call fails
     */
    public ResultSet getClientInfoProperties() throws SQLException {
        // Unlike the other ResultSet methods, this result is returned without wrapResultSet, so
        // calls on it are not logged.
        logger.println("\n" + this + ".getClientInfoProperties()");
        logger.beginCall();
        ResultSet ret = null;
        try {
            // The original object is cast to one of two concrete driver classes; a target that is
            // neither JdbcxDatabaseMetaData nor BaseDatabaseMetaData fails the cast, and the
            // ClassCastException is reported through logger.sqlException.
            if (this.target instanceof JdbcxDatabaseMetaData) {
                ret = ((JdbcxDatabaseMetaData)this.target).getClientInfoProperties();
            } else {
                ret = ((BaseDatabaseMetaData)this.target).getClientInfoProperties();
            }

        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * This is final and is used in every log line, so the instance id ties each call's entries
     * together.
     */
    public final String toString() {
        return "DatabaseMetaData[" + instanceId + "]";
    }

    /*
     * Calls the original object through its concrete driver class.
     *
     * @return boolean
     * @throws SQLException
     *
     */
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        logger.println("\n" + this + ".autoCommitFailureClosesAllResultSets()");
        logger.beginCall();
        boolean ret = false;
        try {
            if (this.target instanceof JdbcxDatabaseMetaData) {
                ret = ((JdbcxDatabaseMetaData)this.target).autoCommitFailureClosesAllResultSets();
            } else {
                ret = ((BaseDatabaseMetaData)this.target).autoCommitFailureClosesAllResultSets();
            }

        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /*
     * Calls the original object through its concrete driver class.
     *
     * @throws SQLException
     */
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
        throws SQLException {
        logger.println("\n" + this +
            ".getFunctions(String catalog, String schemaPattern, String functionNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("functionNamePattern = " + functionNamePattern);
        logger.beginCall();
        ResultSet ret = null;
        try {
            if (this.target instanceof JdbcxDatabaseMetaData) {
                ret = ((JdbcxDatabaseMetaData)this.target).getFunctions(catalog, schemaPattern,
                        functionNamePattern);
            } else {
                ret = ((BaseDatabaseMetaData)this.target).getFunctions(catalog, schemaPattern, functionNamePattern);
            }
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /*
     * Calls the original object through its concrete driver class.
     *
     * @throws SQLException
     */
    public ResultSet getFunctionColumns(String catalog, String schemaPattern,
        String functionNamePattern, String columnNamePattern) throws SQLException {
        logger.println("\n" + this +
            ".getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("functionNamePattern = " + functionNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);
        logger.beginCall();
        ResultSet ret = null;
        try {
            if (this.target instanceof JdbcxDatabaseMetaData) {
                ret = ((JdbcxDatabaseMetaData)this.target).getFunctionColumns(catalog, schemaPattern,
                        functionNamePattern, columnNamePattern);
            } else {
                ret = ((BaseDatabaseMetaData)this.target).getFunctionColumns(catalog, schemaPattern,
                        functionNamePattern, columnNamePattern);
            }
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /*
     * Calls the original object through its concrete driver class.
     *
     * @throws SQLException
     */
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        logger.println("\n" + this + ".getSchemas(String catalog, String schemaPattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.beginCall();
        ResultSet ret = null;
        try {
            if (this.target instanceof JdbcxDatabaseMetaData) {
                ret = ((JdbcxDatabaseMetaData)this.target).getSchemas(catalog, schemaPattern);
            } else {
                ret = ((BaseDatabaseMetaData)this.target).getSchemas(catalog, schemaPattern);
            }
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        ret = SpyClassUtility.creator.wrapResultSet(ret, logger, connection);

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /*
     * Calls the original object through its concrete driver class.
     *
     * @return boolean
     * @throws SQLException
     */
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        logger.println("\n" + this + ".supportsStoredFunctionsUsingCallSyntax()");
        logger.beginCall();
        boolean ret = false;
        try {
            if (this.target instanceof JdbcxDatabaseMetaData) {
                ret = ((JdbcxDatabaseMetaData)this.target).supportsStoredFunctionsUsingCallSyntax();
            } else {
                ret = ((BaseDatabaseMetaData)this.target).supportsStoredFunctionsUsingCallSyntax();
            }
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException {
        logger.println("\n" + this + ".getRowIdLifetime()");
        logger.beginCall();
        RowIdLifetime ret;
        try{
            ret = target.getRowIdLifetime();
        } catch (Throwable e){
            logger.endCall();
            throw logger.sqlException(e);
        }
        logger.endCall();

        // Only this method passes its result through logger.wrapObject; every ResultSet-returning
        // method uses SpyClassUtility.creator.wrapResultSet instead.
        ret = (RowIdLifetime)logger.wrapObject(ret);
        logger.println("OK (" + ret + ")");
        return ret;
    }

	public boolean isWrapperFor(Class<?> iface)
	{
		logger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
	    logger.println("iface = " + iface);
	    // Unlike the other methods there is no beginCall/endCall pair here, because nothing on the
	    // original object is called directly.
	    boolean ret = WrapperSupport.isWrapperFor(iface, this);
	    logger.println("OK (" + ret + ")");
	    return ret;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		logger.println("\n" + this + ".unwrap(Class<T> iface)");
		logger.println("iface = " + iface);
		logger.beginCall();
		T ret;
		try{
			// WrapperSupport.unwrap is given this wrapper, not target; a null result means no
			// match and becomes the HY000 error below.
			ret = (T) WrapperSupport.unwrap(iface, this);
			if (ret == null){
				// The SQLException thrown here is caught by the catch below, so endCall runs a
				// second time for this failure and the exception passes through
				// logger.sqlException before it leaves.
				logger.endCall();
				throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName(), "HY000");
			}

		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + ret + ")");
		return ret;
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		logger.println("\n" + this + ".getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
		logger.startCall();
		ResultSet result;
		try {
			result = target.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException {
		logger.println("\n" + this + ".generatedKeyAlwaysReturned()");
		logger.startCall();
		boolean result;
		try {
			result = target.generatedKeyAlwaysReturned();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
}
