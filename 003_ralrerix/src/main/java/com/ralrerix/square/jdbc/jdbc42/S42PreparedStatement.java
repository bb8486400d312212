/*
 * Prepared statement for JDBC 4.2, built on S41PreparedStatement, that adds the SQLType overloads
 * of setObject and the long-valued large-update, large-batch and max-rows calls. Several methods
 * log entry, check that the statement is open, and then either hand off to an inherited "any"
 * helper or read the results held by the query executor. Every exception these methods catch goes
 * through ExceptionConverter and leaves as an SQLException. Result-set and parameter metadata are
 * built on first request and cached on the statement, so later calls return the same object.
 */
package com.ralrerix.square.jdbc.jdbc42;

import com.ralrerix.square.dsi.core.interfaces.IStatement;
import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.square.dsi.dataengine.utilities.ExecutionResult;
import com.ralrerix.square.dsi.dataengine.utilities.ExecutionResultType;
import com.ralrerix.square.exceptions.ExceptionConverter;
import com.ralrerix.square.exceptions.JDBCMessageKey;
import com.ralrerix.square.jdbc.common.SConnection;
import com.ralrerix.square.jdbc.common.SPreparedStatement;
import com.ralrerix.square.jdbc.common.SResultSetMetaData;
import com.ralrerix.square.jdbc.common.SStatement;
import com.ralrerix.square.jdbc.jdbc41.S41PreparedStatement;
import com.ralrerix.square.jdbc.jdbc42.utilities.CustomSqlTypes;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ExceptionType;
import com.ralrerix.square.utilities.JDBCVersion;

import java.sql.BatchUpdateException;
import java.sql.JDBCType;
import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLType;
import java.util.ArrayList;
import java.util.Iterator;

public class S42PreparedStatement extends S41PreparedStatement {
    private long m_longTotal = Long.MAX_VALUE;

    public S42PreparedStatement(String statementString, IStatement statement, SConnection connection, int resultSetType)
            throws SQLException {
        super(statementString, statement, connection, resultSetType);
        // Set after super() returns, so the statement reports JDBC 4.2 once construction ends,
        // replacing any value the superclass constructors assigned.
        m_jdbcVersion = JDBCVersion.JDBC42;
    }

    @Override
    protected ResultSet createResultSet(IResultSet resultSet, boolean isUpdatable, int fetchSize) throws SQLException {
        ResultSet ret;
        if (isUpdatable) {
            ret = new S42UpdatableForwardResultSet(this, resultSet, getLogger());
        } else {
            ret = new S42ForwardResultSet(this, resultSet, getLogger());
        }
        ret.setFetchSize(fetchSize);
        return ret;
    }

    @Override
    public synchronized ResultSetMetaData getMetaData() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(getLogger());
            checkIfOpen();
            // The cache is filled either here or elsewhere through setResultSetMetadata, so a
            // second call skips the executor entirely.
            if (null != getResultSetMetaData()) {
                // If the metadata already exists then return it.
                return getResultSetMetaData();
            }

            // Use the first result's metadata if that result is a result set.
            Iterator iterator = getQueryExecutor().getResults().getResultItr();
            // No results at all means there is nothing to describe, so null is returned and
            // nothing is cached.
            if (iterator.hasNext() == false) {
                return null;
            }
            ExecutionResult curResult = (ExecutionResult)iterator.next();
            // Only the first result is examined: if it is an update count rather than a result
            // set, nothing is cached and the return below yields whatever the cache already holds.
            if (ExecutionResultType.RESULT_SET == curResult.getType()) {
                setResultSetMetadata(createResultSetMetaData((IResultSet)curResult.getResult()));
            }
            return getResultSetMetaData();
        } catch (Exception e) {
            // The catch also covers the SQLException from checkIfOpen, which is passed through the
            // converter like any other failure.
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
        }
    }

    @Override
    protected SResultSetMetaData createResultSetMetaData(IResultSet dsiResultSet) throws SQLException {
        try {
            ArrayList<IColumn> columns = dsiResultSet.getSelectColumns();
            // A result set with no select-column list yields null metadata, which getMetaData then
            // stores and returns as is.
            if (null == columns) {
                return null;
            }
            return new S42ResultSetMetaData(columns, getLogger(), getWarningListener());
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
        }
    }

    @Override
    public synchronized ParameterMetaData getParameterMetaData() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(getLogger());
            checkIfOpen();

            // Built lazily from the parameter metadata list and kept, so repeated calls share one
            // S42ParameterMetaData instance.
            if (null == getOpenParamMetaData()) {
                // Use the parameter metadata from the DSI.
                setOpenParamMetaData(new S42ParameterMetaData(getParameterMetadataList(), getLogger(), getWarningListener()));
            }
            return getOpenParamMetaData();
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
        }
    }

    @Override
    public synchronized void setObject(int parameterIndex, Object x, SQLType targetSqlType) throws SQLException {

        // Only JDBCType and CustomSqlTypes are accepted; their vendor type number becomes the int
        // type code for the older overload, e.g. JDBCType.INTEGER passes 4. Any other SQLType is
        // rejected as a feature the driver does not implement.
        if ((targetSqlType instanceof JDBCType) || (targetSqlType instanceof CustomSqlTypes)) {
            setObject(parameterIndex, x, targetSqlType.getVendorTypeNumber());
        } else {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener,
                    ExceptionType.FEATURE_NOT_IMPLEMENTED);
        }
    }

    @Override
    public synchronized void setObject(int parameterIndex, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, x, targetSqlType, scaleOrLength);

        // Same type check as the three-argument form, with scaleOrLength passed through unchanged
        // to the int-typed overload.
        if ((targetSqlType instanceof JDBCType) || (targetSqlType instanceof CustomSqlTypes)) {
            setObject(parameterIndex, x, targetSqlType.getVendorTypeNumber(), scaleOrLength);
        } else {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener,
                    ExceptionType.FEATURE_NOT_IMPLEMENTED);
        }
    }

    @Override
    public synchronized long[] executeLargeBatch() throws SQLException, BatchUpdateException {
        try {
            long[] ret;
            // Runs every pending parameter set; the outcome decides where the per-row counts come
            // from.
            SPreparedStatement.BatchExecResult result = executePreparedAnyBatch();
            switch (result) {
            case BATCH_EXEC_NO_BATCHES:
                // With nothing queued, an empty array is returned rather than an error.
                ret = new long[0];
                break;
            case BATCH_EXEC_SUCCEEDED:
                // Counts come from the executor's results, combined with any parameter sets that
                // failed input conversion.
                ret = processLargeBatchResults(m_queryExecutor.getResults(), getBatchParamConversionErrors(),
                    SStatement.BatchType.MULTI_PARAM_SET);
                break;
            case BATCH_EXEC_ALL_FAILED_INPUT_CONVERSION:
                // When every parameter set failed conversion there are no executor results, so
                // null is passed and the counts rest only on the conversion errors.
                ret = processLargeBatchResults(null, getBatchParamConversionErrors(), SStatement.BatchType.MULTI_PARAM_SET);
                break;
            default:
                // An unexpected outcome is thrown here and then converted to an SQLException by
                // the catch below.
                throw new RuntimeException("Invalid enum value: " + result.name());
            }

            return ret;
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public synchronized long executeLargeUpdate() throws SQLException {
        // Uses the shared update path, which returns the count as a long.
        return executeAnyUpdate();
    }

    @Override
    public synchronized long executeLargeUpdate(String sql) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, sql);
            checkIfOpen();

            // Running a separate SQL string is refused here, but only once the statement is
            // confirmed open; a closed statement fails at checkIfOpen instead. The exception
            // thrown here is caught just below and passed through the converter again.
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_STMT_ACTION,
                    m_warningListener, ExceptionType.NON_TRANSIENT);
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public synchronized long executeLargeUpdate(String sql, int columnIndex) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, sql, columnIndex);
            checkIfOpen();

            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_STMT_ACTION,
                    m_warningListener, ExceptionType.NON_TRANSIENT);
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public synchronized long executeLargeUpdate(String sql, int[] columnIndexes) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, sql, columnIndexes);
            checkIfOpen();

            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_STMT_ACTION,
                    m_warningListener, ExceptionType.NON_TRANSIENT);
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public synchronized long executeLargeUpdate(String sql, String[] columnNames) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, sql, columnNames);
            checkIfOpen();

            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_STMT_ACTION,
                    m_warningListener, ExceptionType.NON_TRANSIENT);

        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public synchronized long getLargeUpdateCount() throws SQLException {
        // Returns the last update count through the shared helper, as a long.
        return getAnyUpdateCount();
    }

    @Override
    public synchronized long getLargeMaxRows() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger);
            checkIfOpen();
            // Property 2 holds the max rows setting.
            long value = m_statement.getProperty(2).getLong();
            return value;
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public synchronized void setLargeMaxRows(long max) throws SQLException {
        // The shared helper receives the full long value.
        setAnyMaxRows(max);
    }
}
