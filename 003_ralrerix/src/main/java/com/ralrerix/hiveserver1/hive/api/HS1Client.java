/*
 * Wraps a Thrift HiveServer1 client so the common Hive driver layer can run statements, fetch rows
 * and read metadata. The constructor sets the fields, then runs openSession, which issues "SET -v"
 * to learn the server version, and then sends "USE" for the configured schema. Each statement goes
 * through executeStatement, which holds the lock on this object and records the statement text in
 * currentProcessingQuery; getData later passes that text to the buffer. Rows arrive in blocks from
 * fetchNRows into an HS1Buffer, and the metadata methods keep fetching until the server returns an
 * empty block. Cancel, fetch-error checks and operation close do nothing here.
 */
package com.ralrerix.hiveserver1.hive.api;

import com.ralrerix.hive.jdbc42.internal.apache.hadoop.hive.service.FieldSchema;
import com.ralrerix.hive.jdbc42.internal.apache.hadoop.hive.service.Schema;
import com.ralrerix.hive.jdbc42.internal.apache.hadoop.hive.service.ThriftHive;
import com.ralrerix.hive.jdbc42.internal.apache.thrift.protocol.TProtocol;
import com.ralrerix.hive.jdbc42.internal.apache.thrift.transport.TTransportException;
import com.ralrerix.hiveserver1.dsi.core.impl.DSIDriverSingleton;
import com.ralrerix.hiveserver1.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.hiveserver1.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.hiveserver1.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.hiveserver1.dsi.exceptions.OperationCanceledException;
import com.ralrerix.hiveserver1.hivecommon.DatabaseMetadataInfo;
import com.ralrerix.hiveserver1.hivecommon.HiveJDBCSettings;
import com.ralrerix.hiveserver1.hivecommon.IServerVersion;
import com.ralrerix.hiveserver1.hivecommon.api.CurrentBufferContext;
import com.ralrerix.hiveserver1.hivecommon.api.DataTypeUtilities;
import com.ralrerix.hiveserver1.hivecommon.api.HiveClientBase;
import com.ralrerix.hiveserver1.hivecommon.api.HiveExecutionContext;
import com.ralrerix.hiveserver1.hivecommon.api.IExecutorUtility;
import com.ralrerix.hiveserver1.hivecommon.api.RowsetBuffer;
import com.ralrerix.hiveserver1.hivecommon.core.CoreUtils;
import com.ralrerix.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.hiveserver1.hivecommon.dataengine.HiveJDBCPlaceholderTable;
import com.ralrerix.hiveserver1.hivecommon.dataengine.metadata.HiveCommonColumnMetadata;
import com.ralrerix.hiveserver1.hivecommon.dataengine.metadata.HiveCommonTablesMetadataSourceRow;
import com.ralrerix.hiveserver1.hivecommon.exceptions.HiveJDBCExceptionUtils;
import com.ralrerix.hiveserver1.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.hiveserver1.support.ILogger;
import com.ralrerix.hiveserver1.support.IWarningListener;
import com.ralrerix.hiveserver1.support.LogUtilities;
import com.ralrerix.hiveserver1.support.WarningCode;
import com.ralrerix.hiveserver1.support.exceptions.ErrorException;

import java.net.SocketTimeoutException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation for IHiveClient for a HiveServer1 connection
 * */
public class HS1Client extends HiveClientBase<HS1Buffer>
{
	// Client info
	private HiveJDBCSettings m_settings;
	/**
	 * Thrift stub built in the constructor from the given protocol. Every server call in this
	 * class goes through it, and closeSession and disconnect close its input transport.
	 */
	private ThriftHive.Client m_client;
	private ILogger m_logger;
	private IWarningListener m_warningListener;

	/**
	 * Text of the last statement sent, written by executeStatementInternal before the server call.
	 * getData reads it without taking a lock and hands it to the buffer for value conversion.
	 */
	private String currentProcessingQuery;

	protected IServerVersion m_serverVersionName;
	
	protected int m_serverVersionNum;
	
	/**
	 * Platform name that openSession passes, together with the parsed version string, to
	 * DatabaseMetadataInfo.
	 */
	private final String PlateformName = "Apache Hive";
	/**
	 * Assigned only in openSession once the version scan succeeds. getDatabaseMetadataInfo returns
	 * it.
	 */
	protected DatabaseMetadataInfo dbmdInfo;
	
	

	// Map to send back data type as a hint, in case type hint is needed by SDS
	private static final HashMap<String, Integer> s_hiveToSqlTypeMap = new HashMap<String, Integer>();
	static {
		// Keys are exact lowercase Hive type names, and lookups use the server's type string
		// unchanged. So "float" maps to REAL, while a string such as "INT" or "decimal(10,2)"
		// misses the map and the callers fall back to VARCHAR.
		s_hiveToSqlTypeMap.put("void", Types.VARCHAR);
		s_hiveToSqlTypeMap.put("string", Types.VARCHAR);
		s_hiveToSqlTypeMap.put("boolean", Types.BOOLEAN);
		s_hiveToSqlTypeMap.put("double", Types.DOUBLE);
		s_hiveToSqlTypeMap.put("float", Types.REAL);
		s_hiveToSqlTypeMap.put("tinyint", Types.TINYINT);
		s_hiveToSqlTypeMap.put("smallint", Types.SMALLINT);
		s_hiveToSqlTypeMap.put("int", Types.INTEGER);
		s_hiveToSqlTypeMap.put("bigint", Types.BIGINT);
		s_hiveToSqlTypeMap.put("timestamp", Types.TIMESTAMP);
		s_hiveToSqlTypeMap.put("binary", Types.VARBINARY);
		s_hiveToSqlTypeMap.put("decimal", Types.DECIMAL);
		s_hiveToSqlTypeMap.put("date", Types.DATE);
	}
	
	/**
	 * @param settings
	 * 			  Settings for this Hive connection
	 * @param protocol
	 * 			  Thrift protocol used to talk to the server
	 * @param logger
	 * 			  Logger used to log verbose trace
	 * @param warningListener
	 *            Warning listener to be sent back warnings about malformed
	 *            data
	 */
	public HS1Client(HiveJDBCSettings settings, TProtocol protocol, ILogger logger, IWarningListener warningListener) throws ErrorException {
		// The fields must be set before openSession, because it uses m_settings, m_client and
		// m_logger.
		m_settings = settings;
		m_client = new ThriftHive.Client(protocol);

		m_logger = logger;
		m_warningListener = warningListener;
		
      	// If the version query fails, openSession throws, so the constructor fails before any
      	// schema is selected.
      	openSession();
		try{
			// Selects the configured schema for the session. quoteIdentifier wraps the name in
			// backticks, so a schema called sales becomes `sales`.
			HiveExecutionContext useSchemaContext = executeStatement("USE " + quoteIdentifier(m_settings.m_Schema), null);
			closeOperation(useSchemaContext);
		}
		catch(Exception ex){
			// A failed USE does not stop the connection: it is posted as a warning and the session
			// carries on with m_Schema reset to "default".
			CoreUtils.postWarning(ex, m_warningListener, WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.DATABASE_TABLE_GENERAL_ERR.name());
			//in case useSchemaContext is abnormal then set the schema to be default.
			m_settings.m_Schema = "default";
		}	
	}

	@Override
	public void cancelOperation(HiveExecutionContext context) {
		// HS1 doesn't provide an API for cancelling a statement
	}

	@Override
	public void checkFetchErrors(RowsetBuffer result) throws ErrorException {
		// HS1 doesn't provide an API for this for SQL SELECTs
	}

	@Override
	public void closeOperation(HiveExecutionContext context) {
		// HS1 doesn't provide an API for this
	}

	/**
	 * Closes only the input protocol's transport. The null checks let this run on a client whose
	 * protocol or transport is absent. Any failure is rethrown as CONN_SESSION_ERR with the
	 * original exception as its cause.
	 */
	@Override
	public void closeSession() throws ErrorException {
		try{
			if(m_client != null && m_client.getInputProtocol()!= null && m_client.getInputProtocol().getTransport() != null){ 
				m_client.getInputProtocol().getTransport().close();
			}
		}
		catch(Exception ex){
			ErrorException error = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_SESSION_ERR.name(), "Close Session Error");					
			error.initCause(ex);
			throw error;
		}
	}
 
	/**
	 * Two steps: closeSession first, then a second attempt to close the same input transport.
	 * Errors from either step are rethrown as CONN_DICONNECT_ERR, and the message text tells the
	 * two apart.
	 */
	@Override
	public void disconnect() throws ErrorException {
		//Disconnect should not be just to close the transport, should first close the session then.
		//HS1 does not have a way to actively disconnect the client and server, just killing the socket is by best.
		try{
			closeSession();
		}
		catch(ErrorException ex){
			ErrorException error = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_DICONNECT_ERR.name(), "Close Session Error");					
			error.initCause(ex);
			throw error;
		}
		try{
			if(m_client != null && m_client.getInputProtocol()!= null && m_client.getInputProtocol().getTransport() != null){ 
				m_client.getInputProtocol().getTransport().close();
			}
		}
		catch(Exception ex){
			ErrorException error = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_DICONNECT_ERR.name(), "Close socket Error");					
			error.initCause(ex);
			throw error;
		}
	}

	/**
	 * The utility argument is ignored. Locking on this lets only one statement use the shared
	 * Thrift client at a time. The metadata methods call this method while they already hold the
	 * same monitor, which works because Java monitors are reentrant.
	 */
	@Override
	public HiveExecutionContext executeStatement(String statement, IExecutorUtility utility) throws ErrorException {
		synchronized (this) {
			HiveExecutionContext context = executeStatementInternal(statement);
			return context;
		}
	}

	/**
	 * Runs through the same path as a query, so no update count is produced.
	 */
	@Override
	public void executeUpdate(String statement, IExecutorUtility utility) throws ErrorException {
		// Same behavior for a SELECT or non-SELECT
		executeStatement(statement, utility);
	}

	/**
	 * The block size comes from the m_rowsFetchedPerBlock setting.
	 */
	@Override
	public void fetchRows(HiveExecutionContext context, RowsetBuffer<HS1Buffer> result) throws ErrorException, OperationCanceledException {
		fetchNRows(context, result, m_settings.m_rowsFetchedPerBlock);
	}

	/**
	 * Not synchronized itself; the metadata callers in this class invoke it inside
	 * synchronized(this). The rows land in the HS1Buffer inside the given RowsetBuffer, replacing
	 * the previous block.
	 */
	@Override
	public void fetchNRows(HiveExecutionContext context, RowsetBuffer<HS1Buffer> result, int numberOfRowsToFetch) throws ErrorException, OperationCanceledException {
		try {
		
			RowsetBuffer<HS1Buffer> rowSet = result;
			rowSet.getBuffer().m_hiveServer1Buffer = m_client.fetchN(numberOfRowsToFetch);
			// A block counts as having rows only if it is non-null and non-empty. For example,
			// ["a","b"] sets the flag to true and initializes the buffer, while [] or null sets it
			// to false and clears context.m_serverHasMoreRows.
			rowSet.m_bufferHasMoreRows = (null != rowSet.getBuffer().m_hiveServer1Buffer && !rowSet.getBuffer().m_hiveServer1Buffer.isEmpty());
			if (result.m_bufferHasMoreRows == true)
				result.initializeBuffer();
			else
				context.m_serverHasMoreRows = false;
			
		} 
		catch (Exception e) {
				// Any failure during the fetch, including a Thrift transport error, is reported as
				// HIVE_ROW_FETCHING_ERR with the original exception as its cause.
				ErrorException error = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_ROW_FETCHING_ERR.name(), "Row Fetching Error");					
				error.initCause(e);
				throw error;
		}

	}

	/**
	 * Probes the connection with a cheap getSchema call. Any exception is logged and turned into
	 * false rather than thrown.
	 */
	@Override
	public boolean isSessionValid() {
		LogUtilities.logFunctionEntrance(m_logger);

		try {
			m_client.getSchema();
			return true;
		}
		catch (Exception ex) {
			HiveJDBCExceptionUtils.logException(ex, m_logger);
			return false;
		}
	}

	public int getBinaryColumnSize() {
		return m_settings.m_binaryColumnSize;
	}

	/**
	 * Makes no server call: the list holds one entry, the platform catalog from the settings.
	 */
	@Override
	public ArrayList<String> getCatalogs() throws ErrorException {
		ArrayList<String> catalogs = new ArrayList<String>();
		
		synchronized (this) {
			try {
				catalogs.add(this.m_settings.m_platformCatalog);
			}
			catch (Exception ex) {
				throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_METADATA_CATALOG_ERR.name(), "Catalog Metadata Error");
			}
		}
		return catalogs;
	}

	/**
	 * Chooses between two strategies based on the server version that openSession stored in
	 * m_settings. Without DESCRIBE support, it runs a SELECT over the table and reads that
	 * result's schema. Otherwise it parses the DESCRIBE output. Any exception is posted as a
	 * warning and an empty list is returned instead of an error.
	 */
	@Override
	public ArrayList<HiveCommonColumnMetadata> getColumns(String filterSchema, String filterTable) {
		HiveExecutionContext context = null;

		ArrayList<HiveCommonColumnMetadata> columns = new ArrayList<HiveCommonColumnMetadata>();
		ArrayList<String> stringColumns = new ArrayList<String>();
		
		// If the schema filter is null or empty use the current schema
		if (filterSchema == null || filterSchema.equals("")) {
			filterSchema = getCurrentSchema();
		}

		synchronized (this) {
			try {
		 		RowsetBuffer<HS1Buffer> buffer = null;
		 		if( !m_settings.m_platformVersionUtils.supportsDescribeTable(m_settings.m_serverVersion)){
						// Only the result schema of this SELECT is read through getSchema; its
						// rows are never fetched.
						context = executeStatement("SELECT * FROM " + quoteIdentifier(filterSchema) + "." + quoteIdentifier(filterTable), null);
	
						// Get column metadata from result set
						columns= getResultSetMetadataForHiveVersion_9(context,filterSchema,filterTable);
									
						// Close statement
						closeOperation(context);
						context = null;
			 		}
		 		else
		 		{
						// Each DESCRIBE row comes back as one tab-separated string of name, type
						// and optional comment.
						context = executeStatement("DESCRIBE " + quoteIdentifier(filterSchema) + "." + quoteIdentifier(filterTable), null);
						buffer = makeRowsetBuffer(context);
		
					// fetch result set from server, with exceptions being thrown if
					// anything goes wrong
					do {
						// The loop ends once the server returns an empty block. Every non-null
						// block before that is appended in order to stringColumns.
						fetchNRows(context, buffer, m_settings.m_rowsFetchedPerBlock);
						checkFetchErrors(buffer);
		
							if (null != buffer.getBuffer().m_hiveServer1Buffer) {
							for (String item : buffer.getBuffer().m_hiveServer1Buffer) {
								stringColumns.add(item);
		           	}
		       }
		     } while (null == buffer.getBuffer().m_hiveServer1Buffer || !buffer.getBuffer().m_hiveServer1Buffer.isEmpty());
	
		     // Close statement
		     closeOperation(context);
		     context = null;
	
		     									
			        for (String row : stringColumns) {
			            // For example, "id\tint\tprimary key" gives name "id", type "INT" and
			            // remarks "primary key". A row with only two fields leaves remarks null. A
			            // row with a single field makes the index 1 access throw, so the whole
			            // call falls back to an empty list.
			            String[] columnMetadata = row.split("\t");
			
			            // Check for beginning of partition key summary
			            if (null != columnMetadata && columnMetadata.length > 0
			                    && null != columnMetadata[0]
			                    && 0 == columnMetadata[0].trim().length()) {
			                // A row whose first field is blank starts the partition section of the
			                // DESCRIBE output. Stopping here keeps the partition key lines from
			                // being added a second time as columns.
			                break;
			            }
			
			            String remarks = null;
			            if (columnMetadata.length == 3) {
			                remarks = columnMetadata[2].trim();
			            }
			
			            // The uppercased Hive type name serves both as input to the SQL type
			            // mapping and as the reported type name.
			            columns.add(DataTypeUtilities.createColumn(((HiveJDBCCommonDriver)DSIDriverSingleton.getInstance()).getCatalogName(),
			                    filterSchema,
			                    filterTable, columnMetadata[0].trim(), remarks,
			                    DataTypeUtilities.mapHiveTypeNameToSqltype(
			                    		columnMetadata[1].trim().toUpperCase(), 1, m_settings),
			                    		columnMetadata[1].trim().toUpperCase(), 1, m_settings));
			          }
					}
				} 
			catch (Exception exp) {
				CoreUtils.postWarning(exp, m_warningListener, WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.DATABASE_TABLE_GENERAL_ERR.name());
				return new ArrayList<HiveCommonColumnMetadata>();
			}
		 }

		return columns;
	}
	
	
	@Override
	public ArrayList<HiveCommonColumnMetadata> getColumns(
			Map<MetadataSourceColumnTag, String> key,
			ArrayList<String> extraFilters) {
		return null;
	}

	/**
	 * Locks on m_settings, the same monitor setCurrentSchema uses, so a read never overlaps a
	 * write made through that setter.
	 */
	@Override
	public String getCurrentSchema() {
		synchronized (m_settings) {
			return m_settings.m_Schema;
		}
	}

	@Override
	public DatabaseMetadataInfo getDatabaseMetadataInfo() {
		return dbmdInfo;
	}

	@Override
	public ILogger getLogger() {
		return m_logger;
	}

	/**
	 * The context argument is unused. The schema returned by getSchema describes the statement the
	 * server ran most recently, so this must follow the executeStatement it describes, with no
	 * other statement in between.
	 */
	@Override
	public ArrayList<ColumnMetadata> getResultSetMetadata(
			HiveExecutionContext context) throws ErrorException {
		try {
			Schema temp = m_client.getSchema();
			ArrayList<ColumnMetadata> columnList = new ArrayList<ColumnMetadata>(temp.getFieldSchemasSize());
			if (null != temp.getFieldSchemas()) {
				for (FieldSchema schema : temp.getFieldSchemas()) {
					// Ad-hoc implementation. Generally speaking, real type names should come from server
					// provide support only for the main scalar datatypes
					short sqlType;
					String typeName = "";
					// The order of the checks matters. Complex types are checked first, and
					// "VARCHAR(" before "CHAR(", because "VARCHAR(20)" also contains "CHAR(". So
					// varchar(20) maps to VARCHAR, char(5) to CHAR and array<int> to VARCHAR named
					// "ARRAY<INT>".
					if(schema.getType().toUpperCase().contains("ARRAY<")||
							schema.getType().toUpperCase().contains("STRUCT<")||
							schema.getType().toUpperCase().contains("MAP<")||
							schema.getType().toUpperCase().contains("UNIONTYPE<")){
						sqlType = Integer.valueOf(Types.VARCHAR).shortValue();
						typeName = schema.getType().toUpperCase();
					}else if (schema.getType().toUpperCase().contains("VARCHAR(")) {
						sqlType = Integer.valueOf(Types.VARCHAR).shortValue();
						typeName = schema.getType();
					} else if (schema.getType().toUpperCase().contains("DECIMAL(")) {
						sqlType = Integer.valueOf(Types.DECIMAL).shortValue();
						typeName = schema.getType();
					} else if (schema.getType().toUpperCase().contains("CHAR(")) {
						sqlType = Integer.valueOf(Types.CHAR).shortValue();
						typeName = schema.getType();
					} else {
						// Only exact plain names found in s_hiveToSqlTypeMap keep their own SQL
						// type. The type name passed for these columns is left at its initial
						// value rather than set from the server.
						Integer sqlTypeMapping = s_hiveToSqlTypeMap.get(schema
								.getType());
						if (null != sqlTypeMapping) {
							sqlType = sqlTypeMapping.shortValue();
						} else {
							sqlType = Integer.valueOf(Types.VARCHAR)
									.shortValue();
						}
					}

					columnList.add(DataTypeUtilities.createColumn(
							((HiveJDBCCommonDriver) DSIDriverSingleton
									.getInstance()).getCatalogName(), null,
							null, schema.getName(), null, sqlType, typeName.toUpperCase(), 1, m_settings));
				}
			}
			return columnList;
		} catch (Exception e) {
			// Any failure, including a field with a null type, becomes
			// HIVE_METADATA_RESULTSET_ERR, and the original exception is not attached as the
			// cause.
			throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_METADATA_RESULTSET_ERR.name(), "Metadata Result Set Error");
		}
	}

	@Override
	public short getStringColumnSize() {
		return m_settings.m_stringColumnSize;
	}

	/**
	 * Reads every database name, then sorts them in case-sensitive String order. Any failure is
	 * rethrown as HIVE_METADATA_SCHEMA_ERR.
	 */
	@Override
	public ArrayList<String> getSchemas() throws ErrorException {
		ArrayList<String> schemas = new ArrayList<String>();
		synchronized (this) {
			try {
				HiveExecutionContext context = executeStatement("SHOW DATABASES", null);
				// metadata
				// retrieves
				// all
				// databases
				RowsetBuffer<HS1Buffer> buffer = makeRowsetBuffer(context);

				// fetch result set from server, with exceptions being thrown if
				// anything goes wrong
				do {
					fetchNRows(context, buffer, m_settings.m_rowsFetchedPerBlock);
					checkFetchErrors(buffer);

					if (null != buffer.getBuffer().m_hiveServer1Buffer) {
						for (String item : buffer.getBuffer().m_hiveServer1Buffer) {
							schemas.add(item);
						}
					}

				} while (null == buffer.getBuffer().m_hiveServer1Buffer
						|| !buffer.getBuffer().m_hiveServer1Buffer.isEmpty());

				// Close statement
				closeOperation(context);
				context = null;

				Collections.sort(schemas);
			} 
			catch (Exception ex) {
				throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_METADATA_SCHEMA_ERR.name(), "Schema Metadata Error");
			}
		}

		return schemas;
	}

	/**
	 * The pattern is used as a literal, quoted schema name in SHOW TABLES IN, so no wildcard
	 * matching happens here. A null or empty pattern falls back to the current schema.
	 */
	@Override
	public ArrayList<HiveCommonTablesMetadataSourceRow> getTables(String schemaPattern) throws ErrorException {
		
		HiveExecutionContext context = null;

		ArrayList<HiveCommonTablesMetadataSourceRow> tables = new ArrayList<HiveCommonTablesMetadataSourceRow>();
		
		// If the schema filter is null or empty use the current schema
		if (schemaPattern == null || "".equals(schemaPattern))
			schemaPattern = getCurrentSchema();

		synchronized (this) {
			try {
				
				// Getting Tables for particular schema
				 context = executeStatement("SHOW TABLES IN " + quoteIdentifier(schemaPattern), null);
				RowsetBuffer<HS1Buffer> buffer = makeRowsetBuffer(context);

				// fetch result set from server, with exceptions being thrown if
				// anything goes wrong
				do {
					fetchNRows(context, buffer, m_settings.m_rowsFetchedPerBlock);
					checkFetchErrors(buffer);

					if (null != buffer.getBuffer().m_hiveServer1Buffer) {
						for (String item : buffer.getBuffer().m_hiveServer1Buffer) {
							// Each name returned is labelled with table type "TABLE", so views are
							// not told apart here.
							tables.add(new HiveCommonTablesMetadataSourceRow(schemaPattern, item, "TABLE", null));
						}
					}

				} while (null == buffer.getBuffer().m_hiveServer1Buffer || !buffer.getBuffer().m_hiveServer1Buffer.isEmpty());

				// Close statement
				closeOperation(context);
				context = null;
	
			} 
			catch (Exception ex) {
				throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_METADATA_TABLE_ERR.name(), "Table Metadata Error");
			}
		}

		return tables;
	}

	
	@Override
	public ArrayList<HiveCommonTablesMetadataSourceRow> getTables(
			Map<MetadataSourceColumnTag, String> key,
			ArrayList<String> extraFilter) throws ErrorException {
		return null;
	}

	/**
	 * Returns null when a catalog name is given that differs, ignoring case, from the platform
	 * catalog. It also returns null when getColumns finds nothing, which includes the case where
	 * getColumns swallowed an error.
	 */
	@Override
	public HiveJDBCPlaceholderTable getTable(String rawCatalogName,
			String filterSchema, String filterTable) throws ErrorException {
		HiveJDBCPlaceholderTable table = null;
		if (rawCatalogName != null
				&& !rawCatalogName
						.equalsIgnoreCase(m_settings.m_platformCatalog))
			return null;

		// If the schema filter is null or empty use the current schema
		if (filterSchema == null || filterSchema.equals("")) {
			filterSchema = getCurrentSchema();
		}

		ArrayList<HiveCommonColumnMetadata> columns = getColumns(filterSchema,
				filterTable);
		if (null != columns && !columns.isEmpty()) {
			table = new HiveJDBCPlaceholderTable(columns);
		}

		return table;
	}

	/**
	 * Looks up the SQL type of the column in the buffer context, then delegates to the HS1Buffer
	 * at the current row. The last executed statement text is passed along with it.
	 */
	@Override
	public boolean getData(int columnId, long startOffset, long lengthToGet, DataWrapper buffer, HiveExecutionContext context, CurrentBufferContext bufferContext) throws ErrorException {
		short sqlType = bufferContext.m_columnTypes[columnId];
		return bufferContext.m_currentBuffer.getBuffer().getData(columnId,
				startOffset, lengthToGet, buffer, bufferContext.m_currentRowInBuffer,
				sqlType,currentProcessingQuery, m_settings);

	}

	@Override
	public IWarningListener getWarningListener() {
		return m_warningListener;
	}

	/**
	 * Each call builds a fresh HS1Buffer; the execution context is not consulted.
	 */
	@Override
	public RowsetBuffer<HS1Buffer> makeRowsetBuffer(HiveExecutionContext executionContext) {
		return new RowsetBuffer<HS1Buffer>(new HS1Buffer());
	}

	@Override
	public boolean isSwitchRestrict() {
		return m_settings.m_switchCataANDSchema;
	}

	@Override
	public void setCurrentSchema(String schemaName) {
		synchronized (m_settings) {
			m_settings.m_Schema = schemaName;
		}
	}

	@Override
	public void setWarningListener(IWarningListener listener) {
		m_warningListener = listener;
	}
	
	@Override
	protected TProtocol getProtocol(){
		// Returns the output side of the Thrift client's protocol pair.
		return m_client.getOutputProtocol();
	}
	
	/**
	 * Doubles any backtick inside the name, then wraps the whole name in backticks. For example,
	 * my`db becomes `my``db`. A null name throws.
	 */
	private static String quoteIdentifier(String name) {
		return "`" + name.replace("`", "``") + "`";
	}
	
	/**
	 * The statement text is stored before the server call so the error message can quote it. The
	 * context is marked complete as soon as execute returns; no polling for status happens.
	 */
	private HiveExecutionContext executeStatementInternal(String statement) throws ErrorException {
		try {
			currentProcessingQuery = statement;
			m_client.execute(currentProcessingQuery);
			HiveExecutionContext context = new HiveExecutionContext();
			context.m_isExecutionComplete = true;
			context.m_query = currentProcessingQuery;
			
			return context;
		}
		catch (Exception e) {
			// The message arguments are the server's message, the SQLSTATE "HY000" and the failing
			// statement. currentProcessingQuery keeps that statement after the failure.
			ErrorException error = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
					HiveJDBCMessageKey.HIVE_QUERY_EXE_ERR.name(),
					new String[] { e.getMessage(), "HY000",
							currentProcessingQuery });
			error.initCause(e);
			throw error;
		}
	}
	
	/**
	 * Used by getColumns when DESCRIBE is unsupported. It fills in the schema and table names,
	 * gives special handling only to "VARCHAR(" types, and passes the type name without
	 * uppercasing it. So decimal(10,2) misses the map and becomes VARCHAR here.
	 */
	private ArrayList<HiveCommonColumnMetadata> getResultSetMetadataForHiveVersion_9(HiveExecutionContext context,String filterSchema, String filterTable) throws ErrorException {
		try {
			Schema temp = m_client.getSchema();
			ArrayList<HiveCommonColumnMetadata> columnList = new ArrayList<HiveCommonColumnMetadata>(
					temp.getFieldSchemasSize());
			if (null != temp.getFieldSchemas()) {
				for (FieldSchema schema : temp.getFieldSchemas()) {
					// Ad-hoc implementation. Generally speaking, real type
					// names
					// should come from server
					// provide support only for the main scalar datatypes
					short sqlType;
					String typeName = "";
					if (schema.getType().toUpperCase().contains("VARCHAR(")) {
						sqlType = Integer.valueOf(Types.VARCHAR).shortValue();
						typeName = schema.getType();
					} else {
						// As in getResultSetMetadata, a type missing from the map falls back
						// to VARCHAR.
						Integer sqlTypeMapping = s_hiveToSqlTypeMap.get(schema
								.getType());
						if (null != sqlTypeMapping) {
							sqlType = sqlTypeMapping.shortValue();
						} else {
							sqlType = Integer.valueOf(Types.VARCHAR)
									.shortValue();
						}
					}

					columnList.add(DataTypeUtilities
							.createColumn(
									((HiveJDBCCommonDriver) DSIDriverSingleton
											.getInstance()).getCatalogName(),
									filterSchema, filterTable, schema.getName(),
									null, sqlType, typeName, 1, m_settings));
				}
			}
			return columnList;
		}
		catch (Exception ex) {
			throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_METADATA_RESULTSET_ERR.name(), "Metadata Result Set Error");
		}
	}
	
	/**
	 * Collects every line of the "SET -v" output and scans each one against four jar-name
	 * patterns. Within a line, the first matching pattern wins, but the outer loop keeps scanning,
	 * so the last matching line in the output sets the version. For example, a line containing
	 * hive-exec-0.13.1 yields "0.13.1".
	 */
	private void openSession() throws ErrorException{		
		ArrayList<String> str1 = new ArrayList<String>();
		String hiveVersion = "";
		String someString = "";
		int version = 0;
		try {
			String[] reg_pattern = { ".*hive-exec-(\\d+\\.\\d+\\.\\d+).*",
					".*hive-service-(\\d+\\.\\d+\\.\\d+).*",
					".*hive-common-(\\d+\\.\\d+\\.\\d+).*",
					".*hive-hwi-(\\d+\\.\\d+\\.\\d+).*" };
				
				HiveExecutionContext context = executeStatement("SET -v", null);
				// Set right after the first statement succeeds. The catch block uses it to tell a
				// failure of that first call apart from later failures.
				version = 1;
				RowsetBuffer<HS1Buffer> buffer = makeRowsetBuffer(context);
				// fetch result set from server, with exceptions being thrown if
				// anything goes wrong
				do {
					fetchNRows(context, buffer, m_settings.m_rowsFetchedPerBlock);
					checkFetchErrors(buffer);

					if (null != buffer.getBuffer().m_hiveServer1Buffer) {
						for (String item : buffer.getBuffer().m_hiveServer1Buffer) {
							str1.add(item);
						}
					}
				} while (null == buffer.getBuffer().m_hiveServer1Buffer
						|| !buffer.getBuffer().m_hiveServer1Buffer.isEmpty());

				/*
				 * Assuming that the version information will be near the bottom
				 * of the output
				 */
				for (int i = 0; i < str1.size(); i++) {

					someString = (String) str1.get(i);
					for (int j = 0; j < reg_pattern.length; j++) {
						// The patterns are compiled again for each line and pattern pair.
						Pattern p = Pattern.compile(reg_pattern[j]);
						Matcher matcher = p.matcher(someString);
						if (matcher.find()) {
							hiveVersion = matcher.group(1);
							break;
						}
					}
				}
				// Stores the parsed version that getColumns later checks for DESCRIBE support. If
				// no line matched, hiveVersion is still at its initial value when it is parsed.
				m_settings.m_serverVersion = m_settings.m_platformVersionUtils.parseServerVersion(hiveVersion, m_logger);
				dbmdInfo = new DatabaseMetadataInfo(PlateformName, hiveVersion);

				// Close statement
				closeOperation(context);
		} 
		catch (Exception e) {			
			// The ErrorException from executeStatementInternal carries the Thrift exception as its
			// cause. A TTransportException caused by a SocketTimeoutException on the first
			// statement becomes the specific socket error; everything else becomes
			// CONN_SESSION_ERR.
			if(0 == version && e.getCause() != null  && (e.getCause() instanceof TTransportException) && (e.getCause().getCause() instanceof SocketTimeoutException))
				throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_HS1_CLIENT_SOCKET_ERR.name());
			throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_SESSION_ERR.name(), "Server version error");	
		}
	}
}
