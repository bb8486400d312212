package com.ralrerix.square.jdbc.jdbc41;

import com.ralrerix.square.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.square.dsi.dataengine.utilities.MetadataSourceID;
import com.ralrerix.square.dsi.dataengine.utilities.OrderType;
import com.ralrerix.square.exceptions.ExceptionConverter;
import com.ralrerix.square.jdbc.common.SConnection;
import com.ralrerix.square.jdbc.common.SDatabaseMetaData;
import com.ralrerix.square.jdbc.common.SStatement;
import com.ralrerix.square.jdbc.common.utilities.ClientInfoPropertiesMetadataSource;
import com.ralrerix.square.jdbc.jdbc41.utilities.ClientInfoPropertiesResultSet;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JDBC 4.1 metadata. It builds S41MetaDataProxy result sets and reports 4.1 version numbers and
 * function lists.
 */
public class S41DatabaseMetaData extends SDatabaseMetaData {
	
	public S41DatabaseMetaData(SConnection parentConnection, ILogger logger) throws SQLException {
		super(parentConnection, logger);
	}
	
	/**
	 * Based on a data engine id and a column list, return a fully-formed
	 * metadata result set. This function is a wrapper to prevent having to
	 * write the same few lines of code over and over in every metadata function
	 * 
	 * @param mdId
	 *            The ID of the data engine result to create
	 * @param metadataColumns
	 *            The columns to include in the returned result set
	 * @return the resulting metadata information, as a table - in other words,
	 *         a ResultSet
	 * @throws SQLException
	 *             happens when the data engine can not return a metadata result
	 */
	@Override
	protected synchronized ResultSet createMetaDataResult(
			MetadataSourceID mdId, List<String> metadataColumns)
			throws SQLException {
		// Every proxy made here is added to m_resultSets, so the parent can track the result sets
		// it has handed out.
		try {
			// OrderType.JDBC_41 asks the data engine to sort rows the way JDBC 4.1 requires. The
			// ArrayList cast means callers must pass an ArrayList, not some other List.
			IResultSet metadataSource = m_dataEngine.makeNewMetadataResult(
					mdId, (ArrayList) metadataColumns,
					getSearchStringEscape(), getIdentifierQuoteString(), false, OrderType.JDBC_41);

			//metadataColumns duplicates some but not all of the information required by ResultSetSchemas
			//So now manufacture the rest of the information necessary to generate a fully formed ResultSetSchema
			//for the given metadata
			
			S41MetaDataProxy metaDataProxy = new S41MetaDataProxy(this, metadataSource, mdId, m_logger);
			
			m_resultSets.add(metaDataProxy);
			return metaDataProxy;
		} catch (Exception e) {
			throw ExceptionConverter.getInstance().toSQLException(e,
					m_warningListener);
		}
	}
	
	@Override
	protected synchronized ResultSet createNullMetaDataResult(
			MetadataSourceID mdId) throws SQLException {
		try {
			
			// A null data result gives an empty proxy that still carries the column layout for
			// mdId.
			S41MetaDataProxy metaDataProxy = new S41MetaDataProxy(this, null, mdId, m_logger);
			
			m_resultSets.add(metaDataProxy);
			return metaDataProxy;
		} catch (Exception e) {
			throw ExceptionConverter.getInstance().toSQLException(e,
					m_warningListener);
		}
	}
	
	/**
	 * Based on a data engine id and a column list, return a fully-formed
	 * metadata result set without ordering. This function is a wrapper to prevent having to
	 * write the same few lines of code over and over in every metadata function
	 * 
	 * @param mdId
	 *            The ID of the data engine result to create
	 * @param metadataColumns
	 *            The columns to include in the returned result set
	 * @return the resulting metadata information, as a table - in other words,
	 *         a ResultSet
	 * @throws SQLException
	 *             happens when the data engine can not return a metadata result
	 */
	@Override
	protected synchronized ResultSet createUnorderedMetaDataResult(
			MetadataSourceID mdId, List<String> metadataColumns)
			throws SQLException {
		try {
			// Same as createMetaDataResult, except OrderType.NONE leaves rows in the order the
			// data engine produces them.
			IResultSet metadataSource = m_dataEngine.makeNewMetadataResult(
					mdId, (ArrayList) metadataColumns,
					getSearchStringEscape(), getIdentifierQuoteString(), false, OrderType.NONE);

			//metadataColumns duplicates some but not all of the information required by ResultSetSchemas
			//So now manufacture the rest of the information necessary to generate a fully formed ResultSetSchema
			//for the given metadata
			
			S41MetaDataProxy metaDataProxy = new S41MetaDataProxy(this, metadataSource, mdId, m_logger);
			
			m_resultSets.add(metaDataProxy);
			return metaDataProxy;
		} catch (Exception e) {
			throw ExceptionConverter.getInstance().toSQLException(e,
					m_warningListener);
		}
	}
	
	/**
	 * Retrieves the minor JDBC version number for this
	 * driver.
	 *
	 * @return JDBC minor version number
	 * @exception SQLException if a database access error occurs
	 */
	@Override
	public int getJDBCMinorVersion() throws SQLException {
		try{
			LogUtilities.logFunctionEntrance(m_logger);
			checkParentConnection();	
			return JDBC_MINOR_VERSION;
		}catch(Exception ex){
			throw ExceptionConverter.getInstance().toSQLException(ex, m_warningListener, m_logger);
		}
	}
	
	/**
	 * Method return a list of String functions that are available with this
	 * driver.
	 * 
	 * @return A list of StringFunctions supported by this driver
	 * @throws SQLException
	 *             happens when the driver fails to get the string functions
	 */
	@Override
	public String getStringFunctions() throws SQLException {
		String result = null;

		try {
			LogUtilities.logFunctionEntrance(m_logger);
			checkParentConnection();

			// Property 104 holds a bit mask of supported string functions. Each set bit that is a
			// key in STRING_FUNCTION_NAME_MAP adds that name to the list; for example a mask of
			// 1|16 = 17 gives CONCAT and LENGTH.
			long stringFuncs = getConnectionPropertyLong(104);
			result = createListFromMap(STRING_FUNCTION_NAME_MAP, stringFuncs);
		} catch (Exception e) {
			throw ExceptionConverter.getInstance().toSQLException(e,
					m_warningListener, m_logger);
		}

		return result;
	}
	
	/**
	 * Method return a list of Time/Date functions that are available with this
	 * driver.
	 * 
	 * @return A list of Time/Date functions supported by this driver
	 * @throws SQLException
	 *             happens when the driver fails to get the Time/Date functions
	 */
	@Override
	public String getTimeDateFunctions() throws SQLException {
		String result = null;

		try {
			LogUtilities.logFunctionEntrance(m_logger);
			checkParentConnection();

			// Property 135 holds the time/date function bit mask, decoded with
			// TIME_FUNCTION_NAME_MAP; for example 1|256 = 257 gives NOW and YEAR.
			long dateTimeFuncs = getConnectionPropertyLong(135);
			result = createListFromMap(TIME_FUNCTION_NAME_MAP, dateTimeFuncs);
		} catch (Exception e) {
			throw ExceptionConverter.getInstance().toSQLException(e,
					m_warningListener, m_logger);
		}

		return result;
	}
	
	/**
	 * Retrieves a ResultSet metadata table with a list of all the client info
	 * properties that the driver supports and indication on if they have
	 * default value or their max length.
	 * 
	 * @return ResultSet metadata with list of all client info properties
	 * @throws SQLException
	 *             happens when the driver fails to get the ClientInfoProperties
	 */
	@Override
	public ResultSet getClientInfoProperties() throws SQLException {
		// Unlike the other methods, this one neither logs nor calls checkParentConnection, and it
		// creates a new statement on the parent connection for each call.
		Map cliInfoProperties = m_parentConnection.getConnection()
				.getClientInfoProperties();
		return new ClientInfoPropertiesResultSet((SStatement) m_parentConnection.createStatement(), 
				new ClientInfoPropertiesMetadataSource(cliInfoProperties), m_logger);
	}
	
	/**
	 * Retrieves a description of the pseudo or hidden columns available in a
	 * specified table within the specified catalog and schema. Pseudo columns
	 * may not always be stored within a table; they are not typically visible
	 * in a table, but do represent a column in the table.
	 * 
	 * <P>
	 * Only column descriptions matching the catalog, schema, table and column
	 * name criteria are returned. They are ordered by TABLE_CAT,TABLE_SCHEM,
	 * TABLE_NAME and COLUMN_NAME.
	 * 
	 * <P>
	 * Each column description has the following columns:
	 * <OL>
	 * <LI><B>TABLE_CAT</B> String {@code =>} table catalog (may be {@code null})
	 * <LI><B>TABLE_SCHEM</B> String {@code =>} table schema (may be {@code null})
	 * <LI><B>TABLE_NAME</B> String {@code =>} table name
	 * <LI><B>COLUMN_NAME</B> String {@code =>} column name
	 * <LI><B>DATA_TYPE</B> int {@code =>} SQL type from java.sql.Types
	 * <LI><B>COLUMN_SIZE</B> int {@code =>} column size.
	 * <LI><B>DECIMAL_DIGITS</B> int {@code =>} the number of fractional digits.
	 * Null is returned for data types where DECIMAL_DIGITS is not applicable.
	 * <LI><B>NUM_PREC_RADIX</B> int {@code =>} Radix (typically either 10 or 2)
	 * <LI><B>COLUMN_USAGE</B> String {@code =>} The allowed usage for the column.
	 * The value returned will correspond to the enum name returned by {@link
	 * java.sql.PseudoColumnUsage#name PseudoColumnUsage.name()}
	 * <LI><B>REMARKS</B> String {@code =>} comment describing column (may be
	 * {@code null})
	 * <LI><B>CHAR_OCTET_LENGTH</B> int {@code =>} for char types the maximum
	 * number of bytes in the column
	 * <LI><B>IS_NULLABLE</B> String {@code =>} ISO rules are used to determine
	 * the nullability for a column.
	 * {@code YES --- if the column can include NULLs}
	 * {@code NO --- if the column cannot include NULLs}
	 * {@code empty string --- if the nullability for the column is unknown}
	 * </OL>
	 *
	 * @param catalog a catalog name; must match the catalog name as it is stored
	 * in the database; "" retrieves those without a catalog; 
	 * {@code null} means catalog name should not be used to narrow 
	 * the search
	 * @param schemaPattern a schema name pattern; must match the schema name
	 * as it is stored in the database;
	 * "" retrieves those without a schema;
	 * {@code null} means that the schema name should not be used to narrow
	 * the search 
	 * @param tableNamePattern a table name pattern; must match the
	 * table name as it is stored in the database
	 * @param columnNamePattern a column name pattern; must match the column
	 * name as it is stored in the database
	 * @return ResultSet - each row is a pseudo column description
	 * @throws SQLException if a database access error occurs
	 * @see #getSearchStringEscape 
	 */
	@Override
	public ResultSet getPseudoColumns(String catalog, String schemaPattern,
			String tableNamePattern, String columnNamePattern)
			throws SQLException {
		ResultSet rs = null;
		try {
			LogUtilities.logFunctionEntrance(m_logger, catalog, schemaPattern,
					tableNamePattern, columnNamePattern);
			checkParentConnection();
			
			// The order catalog, schema, table, column must match what PSEUDO_COLUMNS_JDBC41
			// expects; a null entry is passed on as null, meaning that filter is not applied.
			List<String> columns = new ArrayList<String>();
			columns.add(catalog);
			columns.add(schemaPattern);
			columns.add(tableNamePattern);
			columns.add(columnNamePattern);
			rs = createMetaDataResult(
					MetadataSourceID.PSEUDO_COLUMNS_JDBC41, columns);
		} catch (Exception e) {
			throw ExceptionConverter.getInstance().toSQLException(e,
					m_warningListener, m_logger);
		}
		return rs;
	}
	
	@Override
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		// Generated keys are never reported as always returned.
		return false;
	}
	
	/**
	 * Maps single-bit flags to function names. LinkedHashMap keeps insertion order, so the output
	 * list is alphabetical as written here. The 0 key maps to null so an empty mask gives no name.
	 */
	protected static final Map<Long, String> STRING_FUNCTION_NAME_MAP = new LinkedHashMap<Long, String>() {

		private static final long serialVersionUID = 3820949621627913482L;

		{
			put(0L, null);
			put(8192L, "ASCII");
			put(524288L, "BIT_LENGTH");
			put(16384L, "CHAR");
			put(1048576L, "CHAR_LENGTH");
			put(2097152L, "CHARACTER_LENGTH");
			put(1L, "CONCAT");
			put(32768L, "DIFFERENCE");
			put(2L, "INSERT");
			put(64L, "LCASE");
			put(4L, "LEFT");
			put(16L, "LENGTH");
			put(32L, "LOCATE");
			put(65536L, "LOCATE2");
			put(8L, "LTRIM");
			put(4194304L, "OCTET_LENGTH");
			put(8388608L, "POSITION");
			put(128L, "REPEAT");
			put(256L, "REPLACE");
			put(512L, "RIGHT");
			put(1024L, "RTRIM");
			put(131072L, "SOUNDEX");
			put(262144L, "SPACE");
			put(2048L, "SUBSTRING");
			put(4096L, "UCASE");
		}
	};

	/**
	 * Same layout as STRING_FUNCTION_NAME_MAP, for time/date functions; names are listed in
	 * alphabetical order.
	 */
	private static final Map<Long, String> TIME_FUNCTION_NAME_MAP = new LinkedHashMap<Long, String>() {

		private static final long serialVersionUID = 579644677990089015L;

		{
			put(0L, null);
			put(2L, "CURDATE");
			put(131072L, "CURRENT_DATE");
			put(262144L, "CURRENT_TIME");
			put(524288L, "CURRENT_TIMESTAMP");
			put(512L, "CURTIME");
			put(32768L, "DAYNAME");
			put(4L, "DAYOFMONTH");
			put(8L, "DAYOFWEEK");
			put(16L, "DAYOFYEAR");
			put(1048576L, "EXTRACT");
			put(1024L, "HOUR");
			put(2048L, "MINUTE");
			put(32L, "MONTH");
			put(65536L, "MONTHNAME");
			put(1L, "NOW");
			put(64L, "QUARTER");
			put(4096L, "SECOND");
			put(8192L, "TIMESTAMPADD");
			put(16384L, "TIMESTAMPDIFF");
			put(128L, "WEEK");
			put(256L, "YEAR");
		}
	};
	
	/**
	 * Together with a major version of 4 from the base class, this reports JDBC 4.1.
	 */
	private static final int JDBC_MINOR_VERSION = 1;
}
