package com.ralrerix.square.jdbc.jdbc41;

import com.ralrerix.square.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.square.dsi.dataengine.utilities.MetadataSourceID;
import com.ralrerix.square.exceptions.ExceptionConverter;
import com.ralrerix.square.jdbc.common.SMetaDataProxy;
import com.ralrerix.square.jdbc.jdbc41.utilities.ResultSetUtilities;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.utilities.JDBCVersion;

import java.sql.DatabaseMetaData;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * JDBC41 specific implementation of SMetaDataProxy
 *
 */
public class S41MetaDataProxy extends SMetaDataProxy {

	/**
	 * Passing JDBCVersion.JDBC41 to the base class makes the proxy behave as a 4.1 result set.
	 */
	protected S41MetaDataProxy(DatabaseMetaData parent, IResultSet dataResult, MetadataSourceID resultId, ILogger logger) throws SQLException {
		super(parent, dataResult, resultId, logger, JDBCVersion.JDBC41);
	}
	
	/**
	 * Returns the metadata of this metadata table, generating it lazily on the first call.
	 * @return The metadata information for the columns of this metadata table
	 * @throws SQLException
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException{
		// Unlike the forward result set, this does not check whether the proxy is open before
		// building the metadata.
		if (m_resultMetaData == null)
		{
			// metadata has not been generated, so generate it
			generateMetadataList();    		
			m_resultMetaData = new S41ResultSetMetaData(m_resultSetColumns, m_logger, m_warningListener);
		}
		return m_resultMetaData;
	}

	/**
	 * JDBC 4.1 supports a getObject variant that takes a class type as type information, so this is the Square
	 * specific implementation of this function.  Note that in general, this generic-valued function tries to guess the
	 * contents of necessary variables from the type of object requested, rather than using the SQL type information.
	 * So for example, getting a string out of a timestamp with this function works fine, although getObject(String)
	 * will not and would throw an exception.
	 * 
	 * @param columnIndex The column to get information from
	 * @param type The class type that the object should be cast into
	 * @return The object, cast into the requested type
	 * @throws SQLException If the requested mapping doesn't work, or a fetch fails, or some other failure
	 */
    @Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, type);
            checkIfOpen();

            // This method must throw a SQLException, so the core work is done in another function
            // that's called from here inside a try/catch block to access that additional information.
            return ResultSetUtilities.getObjectByType(this, columnIndex, type);
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(),
                    getLogger());
        }
    }
    
	/**
	 * JDBC 4.1 supports a getObject variant that takes a class type as type information, so this is the Square
	 * specific implementation of this function.  Note that in general, this generic-valued function tries to guess the
	 * contents of necessary variables from the type of object requested, rather than using the SQL type information.
	 * So for example, getting a string out of a timestamp with this function works fine, although getObject(String)
	 * will not and would throw an exception.
	 * 
	 * @param columnLabel The column label of the object to retrieve
	 * @param type The class type that the object should be cast into
	 * @return The object, cast into the requested type
	 * @throws SQLException If the requested mapping doesn't work, or a fetch fails, or some other failure
	 */
    @Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException{
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, type);
        return getObject(findColumn(columnLabel), type);
    }
}
