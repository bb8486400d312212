package com.ralrerix.square.jdbc.jdbc41;

import com.ralrerix.square.dsi.core.interfaces.IStatement;
import com.ralrerix.square.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.square.dsi.dataengine.utilities.ExecutionResult;
import com.ralrerix.square.dsi.dataengine.utilities.ExecutionResultType;
import com.ralrerix.square.exceptions.ExceptionConverter;
import com.ralrerix.square.jdbc.common.SConnection;
import com.ralrerix.square.jdbc.common.SPreparedStatement;
import com.ralrerix.square.jdbc.common.SResultSetMetaData;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.utilities.JDBCVersion;

import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * JDBC 4.1 implementation of SPreparedStatement. It creates JDBC 4.1 result sets and metadata
 * and supports the close on completion attribute.
 * 
 */
public class S41PreparedStatement extends SPreparedStatement {
	public S41PreparedStatement(String qrySQL,
			IStatement dsiStatement, SConnection connection, int resultSetType) throws SQLException {
		super(qrySQL, dsiStatement, connection, resultSetType);
		
		// Overrides the version set by the base constructor, so result sets and metadata created
		// later are reported as JDBC 4.1.
		m_jdbcVersion = JDBCVersion.JDBC41;
	}

	/**
	 * Creates S41UpdatableForwardResultSets or S41ForwardResultSets instead of the base result sets.
	 */
	@Override
	protected ResultSet createResultSet(IResultSet dataResultSet, boolean updatable, int fetchSize) throws SQLException {
		ResultSet rs;
		// Updatable result sets get the updatable 4.1 class; all others get the forward-only
		// class. Either way the fetch size is applied after construction.
		if(updatable){
			rs = new S41UpdatableForwardResultSet(this, dataResultSet, getLogger());
		}else{
			rs = new S41ForwardResultSet(this, dataResultSet, getLogger());
		}
		rs.setFetchSize(fetchSize);
		return rs;
	}
	
	/**
	 * Return metadata about the results that would be returned by this statement.
	 *
	 * @return The metadata of this PreparedStatement's result set, contained in a ResultSetMetaData object
	 * @throws SQLException If creating the metadata or fetching the metadata information from the result set fails
	 */
	@Override
	public synchronized ResultSetMetaData getMetaData() throws SQLException {
		try {
			LogUtilities.logFunctionEntrance(getLogger());
			checkIfOpen();
			// Metadata comes from the first execution result only if it is a result set. Otherwise
			// nothing is cached, so the method returns null and repeats this lookup on every call.
			if (getResultSetMetaData() == null) {
				//Need to get the select columns from the first ExecutionResult.
				Iterator<ExecutionResult> resultsIter = getQueryExecutor().getResults().getResultItr();
				if (resultsIter.hasNext()) {
					ExecutionResult firstResult = resultsIter.next();
					if (ExecutionResultType.RESULT_SET == firstResult.getType()) {
						//If we're looking at a result set, we can get the select columns.
						IResultSet newResultSet = (IResultSet)(firstResult.getResult());
						setResultSetMetadata(createResultSetMetaData(newResultSet));
					}
				}
			}
			return getResultSetMetaData();
		} catch (Exception e) {
			throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
		}
	}
	
	/**
	 * Create the version of the metadata contained in the IResultSet that is compliant with JDBC 4.1
	 *
	 * @param dataResultSet The result set that the metadata is being retrieved for
	 * @return The metadata contained in dataResultSet, formatted as a JDBC 4.1 ResultSetMetaData
	 * @throws SQLException
	 */
	@Override
	protected SResultSetMetaData createResultSetMetaData(IResultSet dataResultSet) throws SQLException {
		try {
			ArrayList colMetadata = dataResultSet.getSelectColumns();
			// A result with no select columns gives null metadata rather than an empty object.
			if (colMetadata == null) {
				return null;
			}
			else {
				return new S41ResultSetMetaData(colMetadata, getLogger(), getWarningListener());
			}
		} catch (Exception e) {
			throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
		}
	}
	
	/**
	 * Get the ParameterMetaData for this PreparedStatement.
	 *
	 * @return The ParameterMetaData of this PreparedStatement's parameters
	 * @throws SQLException if getting the parameter metadata fails
	 */
	@Override
	public synchronized ParameterMetaData getParameterMetaData() throws SQLException {
		try {
			LogUtilities.logFunctionEntrance(getLogger());
			checkIfOpen();
			
			// Built once, on first request, and cached for later calls.
			if (getOpenParamMetaData() == null) {
				//Create the ParameterMetaData lazily, on first request.
				Object tempMetaData = null;     		
				setOpenParamMetaData(new S41ParameterMetaData(getParameterMetadataList(), getLogger(), getWarningListener()));
			}
			return getOpenParamMetaData();
		} catch (Exception e) {
			throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
		}
	}
	
	/**
     * Requests that a Statement be closed when all its dependent ResultSets are closed. 
     * <p>This is simply implemented as setting a flag.
     *
     * @exception SQLException if the statement is closed
     */
    @Override
    public void closeOnCompletion() throws SQLException{
        try {
            LogUtilities.logFunctionEntrance(getLogger());
            checkIfOpen();
        	// Only the flag is set here; closing the statement once its result sets are closed is
        	// left to code that reads m_closeOnCompletion.
        	m_closeOnCompletion = true;
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(),
                    getLogger());
        }
    }
    
    /**
     * Returns a value indicating whether a Statement will be closed when all dependent ResultSets are closed.
     *
     * <p>This function simply returns the value of the internal flag set by closeOnCompletion.
     * 
     * @return true if the Statement will be closed when all its dependent result sets are closed; false otherwise
     * @exception SQLException if a database access error occurs
     */
    @Override
    public boolean isCloseOnCompletion() throws SQLException{
        try {
            LogUtilities.logFunctionEntrance(getLogger());
            checkIfOpen();
            return m_closeOnCompletion;
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(),
                    getLogger());
        }
    }
}
