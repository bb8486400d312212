package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.dsi.core.impl.DSIDriverSingleton;
import com.ralrerix.impala.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.impala.dsi.exceptions.OperationCanceledException;
import com.ralrerix.impala.hivecommon.AuthMech;
import com.ralrerix.impala.hivecommon.DatabaseMetadataInfo;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.TransportMode;
import com.ralrerix.impala.hivecommon.core.CoreUtils;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.dataengine.HiveJDBCNativeQueryExecutor;
import com.ralrerix.impala.hivecommon.dataengine.HiveJDBCPlaceholderTable;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveCommonColumnMetadata;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveCommonTablesMetadataSourceRow;
import com.ralrerix.impala.hivecommon.dataengine.metadata.MetadataUtils;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCExceptionUtils;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.hivecommon.exceptions.TETokenExpirationException;
import com.ralrerix.impala.jdbc.exceptions.CommonJDBCMessageKey;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCancelDelegationTokenReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCancelDelegationTokenResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCancelOperationReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCancelOperationResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCloseOperationReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCloseOperationResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCloseSessionReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCloseSessionResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TColumnDesc;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TExecuteStatementReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TExecuteStatementResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TFetchOrientation;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TFetchResultsReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetColumnsReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetColumnsResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetDelegationTokenReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetDelegationTokenResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetInfoReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetInfoResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetInfoType;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetOperationStatusReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetOperationStatusResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetResultSetMetadataReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetResultSetMetadataResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetSchemasReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetSchemasResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetTablesReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetTablesResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TOpenSessionReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TOpenSessionResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TOperationHandle;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TOperationState;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TProtocolVersion;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TRenewDelegationTokenReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TRenewDelegationTokenResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TSparkGetDirectResults;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TSparkRowSetType;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TStatus;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TStatusCode;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TTypeEntry;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TTypeId;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TTypeQualifiers;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.TApplicationException;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.TBase;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.TException;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocol;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocolException;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TTransportException;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.Warning;
import com.ralrerix.impala.support.WarningCode;
import com.ralrerix.impala.support.exceptions.DiagState;
import com.ralrerix.impala.support.exceptions.ErrorException;
import com.ralrerix.impala.support.exceptions.ExceptionType;

import java.net.SocketTimeoutException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  Implementation of HiveClientBase for HiveServer 2, Client class.
 *
 */
public class HS2Client extends HiveClientBase<HiveServer2BaseBuffer>
{
	// Data members
	private HS2ClientWrapper m_client;
	private String m_DBType;
	private TOpenSessionResp m_openSessionResp;
	private boolean m_hasOpenSession;
	private HiveJDBCSettings m_settings;
    private DatabaseMetadataInfo dbmdInfo; //For getDatabaseMetadata calls

    private ILogger m_logger;
    private IWarningListener m_warningListener;

    private boolean m_enableDirectResults = false;
    private boolean m_enableArrow = false;

    // Default client protocol used when opening a session.
    private static final TProtocolVersion DEFAULT_HIVE_CLI_SERVICE_PROTOCOL = TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V1;

    // Query used to list the schemas, and the column holding the schema names.
    private static final String SHOW_DATABASES_STRING = "SHOW DATABASES";
    private static final int SHOW_DATABASES_RESULT_COLUM_IDX = 0;
    private static final String CLIENT_PROTOCOL_ERR_KEYWORD = "PROTOCOL";

	/*
	 * Shark/Spark patterns
	 */
    private static final String SHARK_REGEX = ".*[Ss][Hh][Aa][Rr][Kk][Ss][Ee][Rr][Vv][Ee][Rr].*";
    private static final Pattern SHARK_HIVE_VERSION = Pattern.compile("(.*)-shark-(.*)");
    private static final String SET_DASH_V_QUERY_STRING = "set -v";
    private static final int SET_DASH_V_RESULT_COLUM_IDX = 0;
    private static final String SET_CASE = "SET";
    private static final String SPARK_SERVER_NAME = "Spark";
    private static final Map<String, String> HIVE_SPARK_VERSION_MAP;
    static
    {
        HIVE_SPARK_VERSION_MAP = new HashMap<String, String>();
        HIVE_SPARK_VERSION_MAP.put("0.11", "0.9");
        HIVE_SPARK_VERSION_MAP.put("0.12", "1.1");
    }

	/*
	 * HS2 Column Metadata RowSetBuffer Indices
	 */
	private static final int COLS_MD_RS_SCHEMA_NAME_IDX = 1;
	private static final int COLS_MD_RS_TABLE_NAME_IDX = 2;
	private static final int COLS_MD_RS_COLUMN_NAME_IDX = 3;
	private static final int COLS_MD_RS_TYPE_NAME_IDX = 5;
	private static final int COLS_MD_RS_REMARKS_IDX = 11;

	// HS2 Table Metadata RowSetBuffer Indices
	//TABLE_CAT String => table catalog (may be null)
	//	1. TABLE_SCHEM String => table schema (may be null)
	//	2. TABLE_NAME String => table name
	//	3. TABLE_TYPE String => table type. Typical types are "TABLE", "VIEW",	"SYSTEM TABLE", "GLOBAL TEMPORARY", "LOCAL TEMPORARY", "ALIAS", "SYNONYM".
	//	4. REMARKS String => explanatory comment on the table
	//	5. TYPE_CAT String => the types catalog (may be null)
	//	6. TYPE_SCHEM String => the types schema (may be null)
	//	7. TYPE_NAME String => type name (may be null)
	//	8. SELF_REFERENCING_COL_NAME String => name of the designated "identifier" column of a typed table (may be null)
	//	9. REF_GENERATION String => specifies how values in SELF_REFERENCING_COL_NAME are created. Values are "SYSTEM", "USER", "DERIVED". (may be null)
	private static final int TABLES_MD_RS_SCHEMA_IDX = 1;
	private static final int TABLES_MD_RS_NAME_IDX = 2;
	private static final int TABLES_MD_RS_TYPE_IDX = 3;
	private static final int TABLES_MD_RS_COMMENT_IDX = 4;

	// HS2 Schema Metadata RowSetBuffer Indices
	private static final int SCHEMA_MD_RS_IDX = 0;

	private static final String IMPALA_SERVER_NAME = "Impala";

	// Indices of the GetInfos values in the OpenSession response
	private static final int GET_INFOS_SERVER_NAME_IDX = 0;
	private static final int GET_INFOS_DBMS_VER_IDX = 1;

	private static final String TBL_TYPE_TABLE = "TABLE";

	/**
	 * HS2 Client Constructor.
	 * @param protocol Thrift Protocol to be passed HiveServer2Service Client
	 * @throws ErrorException
	 */
	public HS2Client(HiveJDBCSettings settings, TProtocol protocol, ILogger logger, IWarningListener wl) throws ErrorException
	{
		m_settings = settings;
		m_DBType = m_settings.m_connDBType;
        // OAuth 2 uses its own wrapper; other mechanisms get HTTP error retry settings.
        if (AuthMech.OAUTH_2 == m_settings.m_authMech)
        {
            m_client = new HS2OAuthClientWrapper(protocol, logger, m_settings);
        }
        else
        {
            m_client = new HS2ClientWrapper(protocol, logger, settings.m_thriftHTTPSettings.m_httpErrorRetrySettings);
        }
        m_logger = logger;
        m_hasOpenSession = false;
        m_warningListener = wl;
		openSession();
		// Type mappings are registered only after openSession, since they depend on the server
		// version it sets.
		if (m_settings.m_platformVersionUtils.supportsUnionDataTypes(m_settings.m_serverVersion))
		{
			DataTypeUtilities.addHiveType(TTypeId.UNION_TYPE, (short) Types.VARCHAR);
		}
		if (m_settings.m_platformVersionUtils.supportsTypeVarchar(m_settings.m_serverVersion))
		{
			DataTypeUtilities.addHiveType(TTypeId.VARCHAR_TYPE, (short) Types.VARCHAR);
		}
        if (m_settings.m_platformVersionUtils.supportsTypeChar(m_settings.m_serverVersion))
        {
            DataTypeUtilities.addHiveType(TTypeId.CHAR_TYPE, (short) Types.CHAR);
        }
		if (m_settings.m_platformVersionUtils.supportsNestedDataTypes(m_settings.m_serverVersion))
		{
			DataTypeUtilities.addHiveType(TTypeId.ARRAY_TYPE, (short) Types.VARCHAR);
			DataTypeUtilities.addHiveType(TTypeId.MAP_TYPE, (short) Types.VARCHAR);
			DataTypeUtilities.addHiveType(TTypeId.STRUCT_TYPE, (short) Types.VARCHAR);
		}
		if (m_settings.m_platformVersionUtils.supportsTypeDate(m_settings.m_serverVersion))
		{
		    DataTypeUtilities.addHiveType(TTypeId.DATE_TYPE, (short)Types.DATE);
		}

		// Any schema other than "default" is selected with USE right after opening; a failure that
		// is not a link failure only warns.
		if (!m_settings.m_Schema.equals("default"))
		{
		    // we must specify the SCHEMA in the beginning
			try
			{
		        closeOperation(executeStatement("USE " + m_settings.m_Schema, null));
			}
			catch (Exception e)
            {
                //If the link is down, rethrow instead of sending a warning.
			    if(MetadataUtils.checkForCommunicationLinkFailure(e))
			    {
			        throw (ErrorException) e;
			    }
			    CoreUtils.postWarning(e, m_warningListener, WarningCode.GENERAL_WARNING,
			                          101,
			                          e.getLocalizedMessage());
			    HiveJDBCExceptionUtils.logException(e, m_logger);
			    // Fall back to the 'default' schema.
			    m_settings.m_Schema = "default";
			}
		}
	}

	public void cancelDelegationToken(String tokenStr) throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);

		TCancelDelegationTokenReq req = new TCancelDelegationTokenReq(m_openSessionResp.getSessionHandle(), tokenStr);

		try
		{
			TCancelDelegationTokenResp resp = m_client.CancelDelegationToken(req);

			if (TStatusCode.ERROR_STATUS == resp.getStatus().getStatusCode())
			{
				throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CANCEL_DELEGATION_TOKEN_ERR.name(), new String[]{resp.getStatus().toString(), tokenStr});
			}
		}
		catch (TException e)
		{
			ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CANCEL_DELEGATION_TOKEN_ERR.name(), new String[]{e.getMessage(), tokenStr});
			ee.initCause(e);
			throw ee;
		}
	}

	@Override
	public void cancelOperation(HiveExecutionContext fle)
	{
		LogUtilities.logFunctionEntrance(m_logger);

		try
		{
			TCancelOperationReq req = new TCancelOperationReq();
			req.setOperationHandle(fle.m_executeResponse.getOperationHandle());

			TCancelOperationResp resp = m_client.CancelOperation(req);
			// Sleep here to allow the operation to cancel
			Thread.sleep(1000);

			// checks for the response status
			String api = "CancelOperation";
			checkIfRespNull(resp, api);
			checkResponseStatus(resp.getStatus(), api);
		}
		catch (Exception e)
		{
			ErrorException ex = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_OPERATION_CANCELLATION_ERR.name());
			ex.initCause(e);
			HiveJDBCExceptionUtils.logException(ex, m_logger);
			CoreUtils.postWarning(e, m_warningListener, WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.HIVE_OPERATION_CANCELLATION_ERR.name());
		}
	}

	@Override
	public void checkFetchErrors( RowsetBuffer<HiveServer2BaseBuffer> buffer )  throws ErrorException
	{
		TStatus status = buffer.getBuffer().m_hiveServer2Buffer.getStatus();
		final TStatusCode statusCode = status.getStatusCode();

		// on a row set error, return a general exception
		if (TStatusCode.ERROR_STATUS.equals(statusCode))
		{
			throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_FETCH_RESULT_ERR.name(),
																				"Buffer Fetch Error");
		}
	}

	public void checkFetchSize(HiveExecutionContext fle, long fetchSize) throws ErrorException
	{
		if(null != fle.m_statement)
		{
			// Used only for testing: with both flags set, a fetch size other than the expected one
			// raises an error.
			if(    m_settings.m_enableSetFetchSizeTesting
				&& m_settings.m_setFetchSizeTakesPrecedence
				&& (m_settings.m_expectedFetchSize != fetchSize))
			{
				throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.SET_FETCH_SIZE_ERR.name(),
																						"Fetch Size Error");
			}
		}
	}

	@Override
	public void closeOperation(HiveExecutionContext fle)
	{
		try
		{
			TCloseOperationResp resp = null;
			// A close response delivered with direct results is used instead of a CloseOperation
			// call; either path clears the open flag so a second call sends nothing.
			if (fle.m_hasDRCloseOpResp)
			{
				LogUtilities.logDebug("Using DirectResults TCloseOperationResp", m_logger);
				resp = fle.m_directResults.getCloseOperation();
				fle.m_hasDRCloseOpResp = false;
				fle.m_hasOpenOperation = false;
			}
			else if (fle.m_hasOpenOperation)
			{
				TCloseOperationReq req = new TCloseOperationReq();
				req.setOperationHandle(fle.m_fetchResultsReq.getOperationHandle());
				// The flag is cleared before the call so a throwing CloseOperation is not retried
				// by later close attempts.
				fle.m_hasOpenOperation = false;
				resp = m_client.CloseOperation(req);
			}

			if ((null != resp) && (TStatusCode.ERROR_STATUS == resp.getStatus().getStatusCode()))
			{
				LogUtilities.logError(buildExceptionFromTStatus(HiveJDBCMessageKey.HIVE_OPERATION_CLOSING_ERR.name(),
																resp.getStatus()), m_logger);
				m_warningListener.postWarning(buildWarningFromTStatus(HiveJDBCMessageKey.HIVE_OPERATION_CLOSING_ERR.name(),
																	  resp.getStatus()));
			}
		}
		catch (Exception e)
		{
			// Failing to close is only reported as a warning; the server may
			// already have closed the operation.
			LogUtilities.logError(e, m_logger);
			CoreUtils.postWarning(e, m_warningListener, WarningCode.GENERAL_WARNING,
								  101,
								  HiveJDBCMessageKey.HIVE_OPERATION_CLOSING_ERR.name());
		}
	}

	@Override
	public void closeSession() throws ErrorException
	{
		if (m_hasOpenSession)
		{
			try
			{
				// Close Session
				TCloseSessionReq closeConnectionReq = new TCloseSessionReq();
				closeConnectionReq.setSessionHandle(m_openSessionResp.getSessionHandle());
				m_client.CloseSession(closeConnectionReq);

				// The transport is closed only after the session close call returns normally;
				// m_hasOpenSession stays true if CloseSession throws.
				if ((null != m_client) && (null != m_client.getInputProtocol()) && (null != m_client.getInputProtocol().getTransport()))
				{
					m_client.getInputProtocol().getTransport().close();
				}

				m_hasOpenSession = false;
			}
			catch (Exception e)
			{
				// Attempt to give the user a better error message
				String err = "Close Session Error";
				if(null != e.getMessage() && !e.getMessage().isEmpty())
				{
					err += ": " + e.getMessage();
				}
				ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.
						createGeneralException(HiveJDBCMessageKey.CONN_SESSION_ERR.name(), err);
				ee.initCause(e);
				throw ee;
			}
			finally
			{
				// The session tag is removed even when closing fails.
				if (m_settings.m_thriftHTTPSettings.m_enableSessionTag)
				{
					m_settings.m_thriftHTTPSettings.removeThriftSessionTag(m_logger);
				}
			}
		}
	}

	@Override
	public void disconnect() throws ErrorException
	{
		try
		{
			closeSession();
		}
		catch (Exception e)
		{
			ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.
					createGeneralException(HiveJDBCMessageKey.CONN_DICONNECT_ERR.name(), e.getMessage());
			ee.initCause(e);
			throw ee;
		}
		try
		{
			// Closes the transport again after closeSession, which also covers the case where no
			// session was open.
			if ((null != m_client) && (null != m_client.getInputProtocol()) && (null != m_client.getInputProtocol().getTransport()))
			{
				m_client.getInputProtocol().getTransport().close();
			}
		}
		catch (Exception e)
		{
			ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.
					createGeneralException(HiveJDBCMessageKey.CONN_DICONNECT_ERR.name(), e.getMessage());
			ee.initCause(e);
			throw ee;
		}
	}

	@Override
	public HiveExecutionContext executeStatement(String query, IExecutorUtility utility) throws ErrorException
    {
        boolean asyncExecution = false;
        if (utility instanceof HiveJDBCNativeQueryExecutor)
        {
            asyncExecution = ((HiveJDBCNativeQueryExecutor)utility).getStatement().getAsyncExecution();
        }
        return executeStatementInternal(query, utility, asyncExecution);
    }

	@Override
	public void executeUpdate(String query, IExecutorUtility utility) throws ErrorException
	{
		HiveExecutionContext fle = executeStatement(query, utility);
		closeOperation(fle);
	}

	@Override
	public void fetchNRows(HiveExecutionContext fle,
						   RowsetBuffer<HiveServer2BaseBuffer> buffer,
						   int rowsFetchedPerBlock)
	throws ErrorException, OperationCanceledException
	{
		try
		{
			if(fle.isCanceled())
			{
				throw new OperationCanceledException(101,
										 HiveJDBCMessageKey.HIVE_OP_CANCEL.name());
			}

			// Reuse the Fetch Results Request from the execution context
			TFetchResultsReq fetchResultsReq = fle.m_fetchResultsReq;
			// When configured, the statement's fetch size overrides the requested row count
		    if (m_settings.m_setFetchSizeTakesPrecedence)
            {
		        if(null != fle.m_statement)
		        {
		            if(0 == fle.m_fetchSize)
		            {
		                // property 6 is the statement's fetch size
		                fle.m_fetchSize = fle.m_statement.getProperty(6).getInt();
		            }
		        }
		        if(0 < fle.m_fetchSize)
		        {
		            rowsFetchedPerBlock = fle.m_fetchSize;
		        }
            }

			fetchResultsReq.setMaxRows(rowsFetchedPerBlock);

            // Flag for testing SetFetchSize
			checkFetchSize(fle, rowsFetchedPerBlock);
			// The byte limit is set on every request, not only for Arrow results.
			fetchResultsReq.setMaxBytes(m_settings.m_arrowMaxBytesPerFetch);

			HiveServer2BaseBuffer hs2Buffer = buffer.m_buffer;
			// A direct-results fetch payload is used exactly once; clearing the flag makes the
			// next call go to FetchResults.
			if (fle.m_hasDRFetchResp)
			{
			    LogUtilities.logDebug("Using fetch response from direct results shortcut", m_logger);
			    hs2Buffer.m_hiveServer2Buffer = fle.m_directResults.getResultSet();
			    fle.m_hasDRFetchResp = false;
			}
			else
			{
			    // If hasMoreRows was false right after operation
			    // execution, do not fetch again.
			    if (!fle.m_serverHasMoreRows)
			    {
			        buffer.m_bufferHasMoreRows = false;
			        return;
			    }
			    try
			    {
			        hs2Buffer.m_hiveServer2Buffer = m_client.FetchResults(fetchResultsReq);
			    }
			    catch (TException e)
			    {
			        // The operation is closed before the error is raised so a failed fetch does
			        // not leave a server-side handle open.
			        closeOperation(fle);

			        ErrorException ee = null;
                    if (e instanceof TTransportException)
                    {
                        ee = handleTTransportException((TTransportException) e);
                    }
                    else
                    {
                        ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_ROW_FETCHING_ERR.name(),
                                e.getMessage());
                        ee.initCause(e);
                    }

			        throw ee;
			    }
			}

			// Marked open again because getRowSetInformation may close it when the server is
			// exhausted.
			fle.m_hasOpenOperation = true;

			getRowSetInformation(fle, buffer);

			/*
			 * The server may report hasMoreRows=true while returning no rows,
			 * so fetch again until rows arrive or the server reports no more rows.
			 */
			while (correctHasMoreRowsResult() && !buffer.m_bufferHasMoreRows
					&& hs2Buffer.getHiveServer2Buffer().isHasMoreRows())
			{
				LogUtilities.logDebug("Fetching again as hasMoreRows=true, but no rows returned", m_logger);
				hs2Buffer.m_hiveServer2Buffer = m_client.FetchResults(fetchResultsReq);
				getRowSetInformation(fle, buffer);
			}

			// on a rowset error, throw an exception
			if (TStatusCode.ERROR_STATUS == buffer.m_buffer.m_hiveServer2Buffer.getStatus().getStatusCode())
			{
				/*
                 * Operation cancellation in Hive can have a number of different
                 * return results based on the current execution position of the
                 * query when it is canceled.  In the case of 'canceled' an
                 * exception is to be thrown that lists the explicit messages
                 * of 'canceled' or 'cancelled'.
				 */
                try
                {
                    String status_HQE = buffer.m_buffer.m_hiveServer2Buffer.getStatus()
                            .getErrorMessage();
                    if (null != status_HQE)
                    {
                        status_HQE = status_HQE.toUpperCase();
                        // Both spellings are checked because the server message may use either; a
                        // match is raised as a cancellation rather than a fetch error.
                        if (status_HQE.contains("CANCELED")
                                || status_HQE.contains("CANCELLED"))
                        {
                            throw new OperationCanceledException(101,
                                    					          HiveJDBCMessageKey.HIVE_QUERY_EXE_CANCEL.name());
                        }
                    }
                    throw buildExceptionFromTStatus(HiveJDBCMessageKey.HIVE_ROW_FETCHING_ERR.name(),
                            buffer.m_buffer.m_hiveServer2Buffer.getStatus());
                }
                finally
                {
                    // Runs whether the cancel or the general error is thrown, so the handle is
                    // always released on an error status.
                    closeOperation(fle);
				}
			}
		}
		catch (TTransportException transportEx)
		{
			throw handleTTransportException(transportEx);
		}
		catch (OperationCanceledException e)
		{
			throw e;
		}
		catch (ErrorException ex)
		{
			throw ex;
		}
		catch ( Exception e )
		{
			// any other issue is wrapped into a row fetching error
			ErrorException ex = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_ROW_FETCHING_ERR.name(),
																						   "Row Fetching Error");
			ex.initCause(e);
			throw ex;
		}
	}

	// Sets RowSet Information of HiveExecutionContext and RowsetBuffer parameters
	private void getRowSetInformation(HiveExecutionContext fle, RowsetBuffer<HiveServer2BaseBuffer> buffer) throws ErrorException
    {
        // Get the HiveServer2BaseBuffer
        HiveServer2BaseBuffer hiveServer2Buffer = buffer.getBuffer();

        // Check to see if we returned successfully or not (success with info is ok too)
        if(TStatusCode.SUCCESS_STATUS == hiveServer2Buffer.getHiveServer2Buffer().getStatus().getStatusCode()
                || TStatusCode.SUCCESS_WITH_INFO_STATUS == hiveServer2Buffer.getHiveServer2Buffer().getStatus().getStatusCode())
        {
            buffer.initializeBuffer();

            // m_bufferHasMoreRows should be set only if there is data returned in the buffer
            buffer.m_bufferHasMoreRows = 0 < buffer.getNumRows();

            // Retrieve the isHasMoreRows from the buffer, and if it exists, set
            // serverHasMoreRows to its contents.
            if (correctHasMoreRowsResult())
            {
                fle.m_serverHasMoreRows = hiveServer2Buffer.getHiveServer2Buffer().isHasMoreRows() ;
            }
            else
            {
                // Otherwise set the state of serverHasMoreRows to be
                // set by the presence of if the buffer has more rows
                fle.m_serverHasMoreRows = buffer.m_bufferHasMoreRows;
            }

            // If the server does NOT have more rows, then close
            // the operation (if one exists) immediately, and release back ALL resources.
            if(!fle.m_serverHasMoreRows)
        	{
            	closeOperation(fle);
        	}
        }
    }

	@Override
	public void fetchRows(HiveExecutionContext fle,
						  RowsetBuffer<HiveServer2BaseBuffer> buffer)
	throws ErrorException, OperationCanceledException
	{
		fetchNRows(fle, buffer, m_settings.m_rowsFetchedPerBlock);
	}

	@Override
	public ArrayList<String> getCatalogs() throws ErrorException
	{
		ArrayList<String> catalogs = new ArrayList<String>();
		try
		{
			// Providing the platform catalog only.
			catalogs.add(m_settings.m_platformCatalog);
		}
		catch (Exception e)
		{
			ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.
					createGeneralException(HiveJDBCMessageKey.HIVE_METADATA_CATALOG_ERR.name(),
												"Catalog Metadata Error");
			ee.initCause(e);
			throw ee;
		}

		return catalogs;
	}


    @Override
    public ArrayList<HiveCommonColumnMetadata> getColumns(String Schema, String tableName)
                                                          throws ErrorException
    {
        /* When configured, use a DESCRIBE query instead of the metadata API */
        if (m_settings.m_getColumnsWithQuery)
        {
            return getColumnsWithDescribeQuery(Schema,tableName);
        }
        else
        {
            Map<MetadataSourceColumnTag, String> inputMap = new HashMap<MetadataSourceColumnTag, String>();
            inputMap.put(MetadataSourceColumnTag.SCHEMA_NAME, Schema);
            inputMap.put(MetadataSourceColumnTag.TABLE_NAME, tableName);
            try
            {
                return getColumns(inputMap, null);
            }
            catch(Exception e)
            {
                //If the link is down, rethrow instead of sending a warning.
                if(MetadataUtils.checkForCommunicationLinkFailure(e))
                {
                    throw (ErrorException) e;
                }
                CoreUtils.postWarning(e, m_warningListener, WarningCode.GENERAL_WARNING,
                        101,
                        e.getLocalizedMessage());
                HiveJDBCExceptionUtils.logException(e, m_logger);
                return new ArrayList<HiveCommonColumnMetadata>();
            }
        }

    }

	@Override
    public ArrayList<HiveCommonColumnMetadata> getColumns(Map<MetadataSourceColumnTag, String> inputMap, 
                                                          ArrayList<String> escapeCharSeq)
                                                          throws Exception
	{
	    /* Columns are retrieved by query in this configuration */
	    if ( m_settings.m_getColumnsWithQuery )
	    {
	        return null;
	    }
		String tableSchema = inputMap.get(MetadataSourceColumnTag.SCHEMA_NAME);
		String tableName = inputMap.get(MetadataSourceColumnTag.TABLE_NAME);
		String columnName = inputMap.get(MetadataSourceColumnTag.COLUMN_NAME);

		// these strings here should be previously escaped before being used for the filter strings
		if(null != tableSchema)
			tableSchema = MetadataUtils.EscapeWildCard(tableSchema, MetadataUtils.CATALOG_FUNC_WILDCARD_CHARS, '\\');
		if(null != tableName)
			tableName = MetadataUtils.EscapeWildCard(tableName, MetadataUtils.CATALOG_FUNC_WILDCARD_CHARS, '\\');
		if(null != columnName)
			columnName = MetadataUtils.EscapeWildCard(columnName, MetadataUtils.CATALOG_FUNC_WILDCARD_CHARS, '\\');

		// use whichever set items are not set by the inputMap;
		if(null != escapeCharSeq)
		{
			if(null == tableSchema)
				tableSchema = escapeCharSeq.get(MetadataUtils.SCHEMA_PATTERN_IDX);
			if(null == tableName)
				tableName = escapeCharSeq.get(MetadataUtils.TABLE_PATTERN_IDX);
			if(null == columnName)
				columnName = escapeCharSeq.get(MetadataUtils.COLUMN_PATTERN_IDX);
		}

		// Declared here - local variables & objects of the method
        TGetColumnsReq getColumnsReq;
        TGetColumnsResp resp;

        TOperationHandle opHandle = null;
        HiveExecutionContext fle = null;
        final ArrayList<HiveCommonColumnMetadata> ret = new ArrayList<HiveCommonColumnMetadata>();

		// Locked on this client while the metadata query runs and its rows are fetched.
		synchronized(this)  // synchronized before meta-query are going on since the fetch buffer is global
		{
			try
			{
				getColumnsReq = new TGetColumnsReq();

				// The connection type name is sent as the catalog filter.
				getColumnsReq.setCatalogName(m_DBType);
				getColumnsReq.setCatalogNameIsSet(true);

				// Do not pass an empty string into the API request for tableSchema, or else an empty
				// result set will be returned by the server.
				if(null != tableSchema)
				{
					getColumnsReq.setSchemaName(tableSchema);
					getColumnsReq.setSchemaNameIsSet(true);
				}

				// Do not pass an empty string into the API request for tableName, or else an empty
				// result set will be returned by the server.
				if(null != tableName)
				{
					getColumnsReq.setTableName(tableName);
					getColumnsReq.setTableNameIsSet(true);
				}

				if(null != columnName)
				{
					getColumnsReq.setColumnName(columnName);
					getColumnsReq.setColumnNameIsSet(true);
				}

				getColumnsReq.setSessionHandle(m_openSessionResp.getSessionHandle());
				getColumnsReq.setSessionHandleIsSet(true);

				if (m_enableDirectResults)
				{
				    getColumnsReq.setGetDirectResults(new TSparkGetDirectResults(m_settings.m_rowsFetchedPerBlock));
				}
				// Make the metadata call to build the metadata response
                resp = m_client.GetColumns(getColumnsReq);
				opHandle = resp.getOperationHandle();
                String api = "GetColumns";
                checkIfRespNull(resp, api);
                checkResponseStatus(resp.getStatus(), api);

				if(null == opHandle)
				{
					throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.GETCOLUMNS_API_CALL_ERR.name(),
							new String[] {"Unknown", "Unknown"});
				}

				// Column positions reset whenever schema or table changes, so colNum indexes the
				// DESCRIBE type list of the current table.
				String prevSchema = "";
				String prevTableName = "";
				int colNum = 0;
				int prevColNum = 0;
				ArrayList<String> colNames = null;
				String correctTypeName = "";

				final TFetchResultsReq fetchResultsReq = new TFetchResultsReq();
				fetchResultsReq.setOperationHandle(opHandle);

				// this should setup the execution context that allows us to manage resource release later
				fle = new HiveExecutionContext();
				fle.m_fetchResultsReq = fetchResultsReq;
				fle.m_hasOpenOperation = true;

				if (resp.isSetDirectResults())
				{
				    fle.handleDirectResultsResp(m_logger, resp.getDirectResults());
				}

				// passing the execution context along so the buffer will respect the other sides attempt at
				// releasing resources
				RowsetBuffer<HiveServer2BaseBuffer> buffer = this.makeRowsetBuffer(fle);

				do
				{
					// Single buffer, reset on each fetch.
					final HiveServer2BaseBuffer mdBuffer = buffer.getBuffer();
					fetchNRows(fle, buffer, m_settings.m_rowsFetchedPerBlock);

					final int numColumns = mdBuffer.getNumRowsInBuffer();
					final List<String> colName = mdBuffer.getStringColumn(COLS_MD_RS_COLUMN_NAME_IDX);
					final List<String> typeName = mdBuffer.getStringColumn(COLS_MD_RS_TYPE_NAME_IDX);
					final List<String> remarks = mdBuffer.getStringColumn(COLS_MD_RS_REMARKS_IDX);
					final List<String> schemaName = mdBuffer.getStringColumn(COLS_MD_RS_SCHEMA_NAME_IDX);
					final List<String> tableNames = mdBuffer.getStringColumn(COLS_MD_RS_TABLE_NAME_IDX);

					for(int rowInBuffer = 0; rowInBuffer < numColumns; rowInBuffer++)
					{
						// check to see if we are on the the first instance of a table
						final String hdtTableSchema = schemaName.get(rowInBuffer);
						final String hdtTableName = tableNames.get(rowInBuffer);
						if(!prevSchema.equals(hdtTableSchema)
							|| !prevTableName.equals(hdtTableName))
						{
							prevSchema = hdtTableSchema;
							prevTableName = hdtTableName;
							colNum = 0;
							colNames = null;
						}
                        /* If the type name contains DECIMAL, VARCHAR or CHAR, take the
                         * qualified type name from DESCRIBE - e.g. DECIMAL(10, 4).
                         */
                        if (typeName.get(rowInBuffer).contains("DECIMAL") ||
                            typeName.get(rowInBuffer).contains("VARCHAR") ||
                            typeName.get(rowInBuffer).contains("CHAR")
                            )
                        {
                            if (null == colNames)
                            {
                                colNames = getQualifiedTypeNames(hdtTableSchema,
                                                                 hdtTableName);
                            }

                            // If the qualified names cannot be found, use the regular name
                            if (colNames.size() > 0)
                            {
                                correctTypeName = colNames.get(colNum);
                            }
                            else
                            {
                                correctTypeName = typeName.get(rowInBuffer);
                            }
                        }
                        else
                        {
                            correctTypeName = typeName.get(rowInBuffer);
                        }

                        // Uppercase large types
                        if (correctTypeName.toUpperCase().contains("ARRAY<")
                                || correctTypeName.toUpperCase().contains("STRUCT<")
                                || correctTypeName.toUpperCase().contains("MAP<")
                                || correctTypeName.toUpperCase().contains("UNIONTYPE<"))
                        {
                            correctTypeName = correctTypeName.toUpperCase();
                        }

                        HiveCommonColumnMetadata hcolumn = null;
                        try
                        {
                            hcolumn = DataTypeUtilities.createColumn(
                                   ((HiveJDBCCommonDriver)DSIDriverSingleton.getInstance()).getCatalogName(),
                                   schemaName.get(rowInBuffer),
                                   tableNames.get(rowInBuffer),
                                   colName.get(rowInBuffer),
                                   remarks.get(rowInBuffer),
                                   DataTypeUtilities.mapHiveTypeNameToSqltype(correctTypeName, 2,
                                                                              m_settings),
                                   correctTypeName, 2, m_settings);
                            ret.add(hcolumn);
                        }
                        catch(Exception ex)
                        {
                            // make a warning here saying we cannot create a column with this type name.
                            Warning wrn = new Warning(WarningCode.GENERAL_WARNING,
                                                      101,
                                                      HiveJDBCMessageKey.CREATE_COLUMN_METADATA_ERR.name(),
                                                      new String[] {schemaName.get(rowInBuffer),
                                                                    tableNames.get(rowInBuffer),
                                                                    colName.get(rowInBuffer),
                                                                    correctTypeName});
                            m_warningListener.postWarning(wrn);
                        }

                        colNum++;
                    }
                } while (fle.m_serverHasMoreRows);
            }
            catch (TTransportException transportEx)
            {
                throw handleTTransportException(transportEx);
            }
	        catch ( Exception ex)
			{
				throw ex;
			}
			finally
			{
				// if the execution context was never created, try closing the handle that would be used to create it
				if(null == fle)
					safeCloseOperation(opHandle);
				else
					closeOperation(fle);
			}
		}

		return ret;
	}

	@Override
	public String getCurrentSchema()
	{
		synchronized(m_settings)
		{
			return m_settings.m_Schema;
		}
	}

	/**
    * Extract the specified column value from the specified row and wraps it
    * within a DataWrapper instance.
    */
    @Override
    public boolean getData(int column, long row_idx, long offset,
            DataWrapper prov, HiveExecutionContext fle,
            CurrentBufferContext cbc) throws ErrorException
    {
        boolean wasNull = false;
        IHiveServerBuffer buffer = cbc.m_currentBuffer.m_buffer;
        short columnType = cbc.m_columnTypes[column];

        wasNull = buffer.getData(column,
                row_idx,
                offset,
                prov,
                cbc.m_currentRowInBuffer,
                columnType, fle.m_query, m_settings);

        return wasNull;
    }

	public String getDelegationToken(String owner, String renewer) throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);
		String delegToken = null;

		TGetDelegationTokenReq req = new TGetDelegationTokenReq(m_openSessionResp.getSessionHandle(), owner, renewer);
		try
		{
			TGetDelegationTokenResp resp = m_client.GetDelegationToken(req);

			if (TStatusCode.ERROR_STATUS == resp.getStatus().getStatusCode())
			{
				throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.GET_DELEGATION_TOKEN_ERR.name(), new String[]{resp.getStatus().toString(), owner, renewer});
			}
			else
			{
				delegToken = resp.getDelegationToken();
			}
		}
		catch (TException e)
		{
			ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.GET_DELEGATION_TOKEN_ERR.name(), new String[]{e.getMessage(), owner, renewer});
			ee.initCause(e);
			throw ee;
		}

		return delegToken;
	}

    @Override
    public DatabaseMetadataInfo getDatabaseMetadataInfo()
    {
        return dbmdInfo;
    }

    @Override
    public ILogger getLogger()
    {
        return m_logger;
    }

	@Override
	public ArrayList<ColumnMetadata> getResultSetMetadata(HiveExecutionContext fle) throws ErrorException
	{
		try
		{
			TGetResultSetMetadataResp mdResp= getResultSetMetadataInternal(fle);

			if(null == mdResp.getSchema())
			{
				return new ArrayList<ColumnMetadata>();
			}
			ArrayList<ColumnMetadata> ret = new ArrayList<ColumnMetadata>(mdResp.getSchema().getColumns().size());

			for (TColumnDesc desc : mdResp.getSchema().getColumns())
			{
				TTypeEntry typeEntry = desc.getTypeDesc().getTypes().get(0);
				// On servers with this issue, a user defined primitive type is rewritten to
				// boolean before mapping.
				if (m_settings.m_platformVersionUtils.hasIssueWithNullTypeMetadata(m_settings.m_serverVersion) &&
					typeEntry.isSetPrimitiveEntry() &&
					typeEntry.getPrimitiveEntry().getType().equals(TTypeId.USER_DEFINED_TYPE))
				{
					// Servers with this issue report NULL columns as user defined types
					typeEntry.getPrimitiveEntry().setType(TTypeId.BOOLEAN_TYPE);
				}
				String typeName = fullColumnTypeNameBuilder(typeEntry);

				ret.add(DataTypeUtilities.createColumn(
						((HiveJDBCCommonDriver)DSIDriverSingleton.getInstance()).getCatalogName(),
						null,
						null,
						desc.getColumnName(),
						null,
						DataTypeUtilities.mapHiveTypeToSqlType(typeEntry.getPrimitiveEntry().getType()),
						typeName,
						2,
						m_settings));
			}

			return ret;
		}
		catch (ErrorException ex)
		{
			throw ex;
		}
		catch(Exception e)
		{
			String err = "Metadata Result Set Error";
			if(null != e.getMessage() && !e.getMessage().isEmpty())
			{
				err += ": " + e.getMessage();
			}
			ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.
					createGeneralException(HiveJDBCMessageKey.HIVE_METADATA_RESULTSET_ERR.name(), err);
			ee.initCause(e);
			throw ee;
		}
	}

    protected TGetResultSetMetadataResp getResultSetMetadataInternal(HiveExecutionContext fle)
            throws TException, OperationCanceledException, ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, fle);
        try
        {
            TGetResultSetMetadataResp mdResp = null;
            if (fle.m_hasDRGetRsmdResp)
            {
                LogUtilities.logDebug("Using result set metadata from direct results response", m_logger);
                mdResp = fle.m_directResults.getResultSetMetadata();
            }
            else
            {
                TGetResultSetMetadataReq mdReq = new TGetResultSetMetadataReq();
                mdReq.setOperationHandle(fle.m_executeResponse.getOperationHandle());
                mdResp = m_client.GetResultSetMetadata(mdReq);
            }

            // On an error status the operation is closed before the exception leaves; a message
            // containing either spelling of cancel becomes a cancellation.
            if (TStatusCode.ERROR_STATUS == mdResp.getStatus().getStatusCode())
            {
                try
                {
                    /*
                     * Operation cancellation in Hive can have a number of different
                     * return results based on the current execution position of the
                     * query when it is canceled.  In the case of 'canceled' an
                     * exception is to be thrown that lists the explicit messages
                     * of 'canceled' or 'cancelled'.
                     */
                    String mdResp_HQE = mdResp.getStatus().getErrorMessage();
                    if (null != mdResp_HQE)
                    {
                        mdResp_HQE = mdResp_HQE.toUpperCase();
                        if (mdResp_HQE.contains("CANCELED")
                                || mdResp_HQE.contains("CANCELLED"))
                        {
                            throw new OperationCanceledException(101,
                                    HiveJDBCMessageKey.HIVE_QUERY_EXE_CANCEL.name());
                        }
                    }

                    throw buildExceptionFromTStatus(
                            HiveJDBCMessageKey.HIVE_METADATA_RESULTSET_ERR.name(),
                            mdResp.getStatus());
                }
                finally
                {
                    closeOperation(fle);
                }

            }

            // Arrow results keep the column descriptors in the context; makeRowsetBuffer then
            // creates an Arrow buffer.
            if (TSparkRowSetType.ARROW_BASED_SET == mdResp.getResultFormat())
            {
                fle.m_rsMdColumns = mdResp.getSchema().getColumns();
                fle.m_hasArrowResults = true;
            }
            return mdResp;
        }
        catch (TTransportException transportEx)
        {
            throw handleTTransportException(transportEx);
        }

    }

    @Override
	public ArrayList<String> getSchemas() throws ErrorException
	{
    	// Impala, or a query setting, always lists schemas through SHOW DATABASES.
    	if (m_settings.m_getSchemasWithQuery || m_settings.m_connDBType.equalsIgnoreCase(IMPALA_SERVER_NAME))
		{
			try
			{
				return runCatalogFunction(SHOW_DATABASES_STRING, SHOW_DATABASES_RESULT_COLUM_IDX);
			}
			catch (Exception e)
			{
			    //If the link is down, rethrow the original exception.
			    if(MetadataUtils.checkForCommunicationLinkFailure(e))
                {
                    throw (ErrorException) e;
                }
				ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.
						createGeneralException(HiveJDBCMessageKey.HIVE_METADATA_SCHEMA_ERR.name(),
													"Schema Metadata Error");
				ee.initCause(e);
				throw ee;
			}
		}

		// otherwise use the GetSchemas API
		ArrayList<String> schemas = new ArrayList<String>();

        // Declared here - local variables & objects of the method
        TGetSchemasReq getSchemaReq;
        TGetSchemasResp resp;

        TOperationHandle opHandle = null;
        HiveExecutionContext fle = null;

        synchronized(this)  // synchronized before meta-query are going on since the fetch buffer is global
        {
        	try
        	{
	            getSchemaReq = new TGetSchemasReq();

				getSchemaReq.setCatalogName(m_DBType);
				getSchemaReq.setCatalogNameIsSet(true);

	            getSchemaReq.setSessionHandle(m_openSessionResp.getSessionHandle());
	            getSchemaReq.setSessionHandleIsSet(true);
	            if (m_enableDirectResults)
	            {
	                getSchemaReq.setGetDirectResults(new TSparkGetDirectResults(m_settings.m_rowsFetchedPerBlock));
	            }
	            resp = m_client.GetSchemas(getSchemaReq);
	            // a status response is returned to confirm we can call for the metadata
	            opHandle = resp.getOperationHandle();
                String api = "GetSchemas";
                checkIfRespNull(resp, api);
                checkResponseStatus(resp.getStatus(), api);

	            if(null == opHandle)
	            {
	                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
	                		HiveJDBCMessageKey.API_CALL_ERR.name(), new String[] {"getSchemas", "Unknown", "Unknown"});
	            }

	            final TFetchResultsReq fetchResultsReq = new TFetchResultsReq();
				fetchResultsReq.setOperationHandle(opHandle);

	            // this should setup the execution context that allows us to manage resource release later
				fle = new HiveExecutionContext();
				fle.m_fetchResultsReq = fetchResultsReq;
				fle.m_hasOpenOperation = true;

				if (resp.isSetDirectResults())
				{
				    fle.handleDirectResultsResp(m_logger, resp.getDirectResults());
				}

	            // passing the execution context along so the buffer will respect the other sides attempt at
	            // releasing resources
				RowsetBuffer<HiveServer2BaseBuffer> smdBuffer = this.makeRowsetBuffer(fle);

	            do
	            {
	                // grab the next N rows of data from the Server
	            	fetchNRows(fle, smdBuffer, m_settings.m_rowsFetchedPerBlock);
	                schemas.addAll(smdBuffer.m_buffer.getStringColumn(SCHEMA_MD_RS_IDX));

	            } while (fle.m_serverHasMoreRows);

	            // Sorted so the result does not depend on the server's row order.
	            Collections.sort(schemas);
        	}
        	catch ( TTransportException transportEx)
        	{
        		throw handleTTransportException(transportEx);
        	}
        	catch ( Exception ex)
			{
        		// An inner ErrorException has its message translated before being wrapped as the
        		// cause of the schema error.
        		if(ex instanceof ErrorException)
				{
        			ErrorException returnEx = (ErrorException) ex;
        			returnEx.loadMessage(
							DSIDriverSingleton.getInstance().getMessageSource(),
							DSIDriverSingleton.getInstance().getLocale());
				}
				ErrorException e;
				e = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
	              		HiveJDBCMessageKey.HIVE_METADATA_SCHEMA_ERR.name(), "Schema Metadata Error");
				e.initCause(ex);
				throw e;
			}
        	finally
        	{
				// if the execution context was never created, try closing the handle that would be used to create it
				if(null == fle)
					safeCloseOperation(opHandle);
				else
					closeOperation(fle);
			}
        }
		return schemas;
	}

    @Override
    public short getStringColumnSize()
    {
        return m_settings.m_stringColumnSize;
    }

	@Override
    public HiveJDBCPlaceholderTable getTable(String tableCatalog, String tableSchema, String tableName) throws ErrorException
	{
		// check to make sure we are not being asked about a non-existent catalog
		if(null != tableCatalog && !tableCatalog.equalsIgnoreCase(m_settings.m_platformCatalog))
			return null;

		// A null or empty schema falls back to the session's current schema.
		if(null == tableSchema || tableSchema.equals(""))
			tableSchema = this.getCurrentSchema();

		// for now... simply get an array of column to build our placeholder table.
		ArrayList<HiveCommonColumnMetadata> columns = getColumns(tableSchema, tableName);

		if(null != columns && !columns.isEmpty())
			return new HiveJDBCPlaceholderTable(columns);

		return null;
	}

	@Override
	public ArrayList<HiveCommonTablesMetadataSourceRow> getTables(String schemaName) throws ErrorException
	{
		ArrayList<HiveCommonTablesMetadataSourceRow> retTables = new ArrayList<HiveCommonTablesMetadataSourceRow>();
		if(null == schemaName || schemaName.equals(""))
			schemaName = this.getCurrentSchema();

		try
		{
			// Table names are read from m_tableNameColIndex of the SHOW TABLES result, and every
			// row is reported as a TABLE without comment.
			ArrayList<String> tableNames = runCatalogFunction("SHOW TABLES in " + schemaName, m_settings.m_tableNameColIndex);

			for(String hdtTableName : tableNames)
				retTables.add(new HiveCommonTablesMetadataSourceRow(schemaName, hdtTableName, TBL_TYPE_TABLE, null));
		}
		catch (Exception e)
		{
		    //If the link is down, rethrow instead of sending a warning.
		    if(MetadataUtils.checkForCommunicationLinkFailure(e))
		    {
		        throw (ErrorException)e;
		    }

			CoreUtils.postWarning(e, m_warningListener, WarningCode.GENERAL_WARNING,
					101, e.getLocalizedMessage());
			HiveJDBCExceptionUtils.logException(e, m_logger);
		}

		return retTables;
	}

	@Override
	public ArrayList<HiveCommonTablesMetadataSourceRow> getTables(
			Map<MetadataSourceColumnTag, String> inputMap,
			ArrayList<String> escapeCharSeq) throws ErrorException
	{
	    if ( m_settings.m_getTablesWithQuery )
	    {
	        return null;
	    }
		// With catalog and schema switched, the catalog name is used as the schema filter
		String tableSchema = inputMap.get(isSwitchRestrict() ? MetadataSourceColumnTag.CATALOG_NAME
				: MetadataSourceColumnTag.SCHEMA_NAME);

		String tableName = inputMap.get(MetadataSourceColumnTag.TABLE_NAME);

		// these strings here should be previously escaped before being used for the filter strings
		if(null != tableSchema)
			tableSchema = MetadataUtils.EscapeWildCard(tableSchema, MetadataUtils.CATALOG_FUNC_WILDCARD_CHARS, '\\');
		if(null != tableName)
			tableName = MetadataUtils.EscapeWildCard(tableName, MetadataUtils.CATALOG_FUNC_WILDCARD_CHARS, '\\');

		// use whichever items are not set by the inputMap
		if(null != escapeCharSeq)
		{
			if(null == tableSchema)
				tableSchema = escapeCharSeq.get((isSwitchRestrict())?MetadataUtils.CATALOG_PATTERN_IDX:MetadataUtils.SCHEMA_PATTERN_IDX);

			if(null == tableName)
				tableName = escapeCharSeq.get(MetadataUtils.TABLE_PATTERN_IDX);
		}

		ArrayList<HiveCommonTablesMetadataSourceRow> ret = new ArrayList<HiveCommonTablesMetadataSourceRow>();

        final TGetResultSetMetadataReq mdReq = new TGetResultSetMetadataReq();
        TOperationHandle opHandle = null;
        HiveExecutionContext fle = null;

    	try
    	{
            // Build the Metadata request to retrieve table metadata
            final TGetTablesReq tableMetaRequest = new TGetTablesReq();
            tableMetaRequest.setSessionHandle(m_openSessionResp.getSessionHandle());

            if(null != tableSchema)
            {
            	tableMetaRequest.setSchemaName(tableSchema);
            	tableMetaRequest.setSchemaNameIsSet(true);
            }

            if(null != tableName)
            {
            	tableMetaRequest.setTableName(tableName);
            	tableMetaRequest.setTableNameIsSet(true);
            }

			if (m_enableDirectResults)
			{
			    tableMetaRequest.setGetDirectResults(new TSparkGetDirectResults(m_settings.m_rowsFetchedPerBlock));
			}
            //Metadata Response
            final TGetTablesResp tablesMetaResp = m_client.GetTables(tableMetaRequest);
            opHandle = tablesMetaResp.getOperationHandle();
            mdReq.setOperationHandle(tablesMetaResp.getOperationHandle());
            String api = "GetTables";
            checkIfRespNull(tablesMetaResp, api);
            checkResponseStatus(tablesMetaResp.getStatus(), api);

            if(null == opHandle)
            {
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.API_CALL_ERR.name(),
                		new String[] {"getTables", "Unknown", "Unknown"});
            }

            TFetchResultsReq fetchResultsReq = new TFetchResultsReq();
			fetchResultsReq.setOperationHandle(opHandle);

			// this should setup the execution context that allows us to manage resource release later
			fle = new HiveExecutionContext();
			fle.m_fetchResultsReq = fetchResultsReq;
			fle.m_hasOpenOperation = true;

			if (tablesMetaResp.isSetDirectResults())
			{
			    fle.handleDirectResultsResp(m_logger, tablesMetaResp.getDirectResults());
			}

			// passing the execution context along so the buffer will respect the other side's attempt at
			// releasing the resources
			RowsetBuffer<HiveServer2BaseBuffer> buffer = this.makeRowsetBuffer(fle);

            do
            {
                fetchNRows(fle, buffer, m_settings.m_rowsFetchedPerBlock);

                List<String> tableNames = buffer.getBuffer().getStringColumn(TABLES_MD_RS_NAME_IDX);
                List<String> tableTypes = buffer.getBuffer().getStringColumn(TABLES_MD_RS_TYPE_IDX);
                List<String> comments = buffer.getBuffer().getStringColumn(TABLES_MD_RS_COMMENT_IDX);
                List<String> schemaNames = buffer.getBuffer().getStringColumn(TABLES_MD_RS_SCHEMA_IDX);

                for (int rowInBuffer = 0; rowInBuffer < buffer.getBuffer().getNumRowsInBuffer(); rowInBuffer++)
                {
                    String tableType = tableTypes.get(rowInBuffer);
                    // Empty table types are mapped to TABLE only when the protocol can return
                    // them.
                    if(tableType.isEmpty() && m_settings.m_mapEmptyTableTypeToTable)
                    {
                    	tableType = TBL_TYPE_TABLE;
                    }
	                boolean supportsGetTablesAPIComments =
                                m_settings.m_platformVersionUtils.supportsGetTablesAPIComments(
                                		m_settings.m_serverVersion);
                	ret.add(new HiveCommonTablesMetadataSourceRow(schemaNames.get(rowInBuffer),
                			tableNames.get(rowInBuffer), tableType,
                			supportsGetTablesAPIComments ? comments.get(rowInBuffer) : null));
                }
            } while (fle.m_serverHasMoreRows);
            return ret;
    	}
    	catch ( TTransportException transportEx)
    	{
    		throw handleTTransportException(transportEx);
    	}
    	catch ( Exception ex)
		{
    		CoreUtils.postWarning(ex, m_warningListener, WarningCode.GENERAL_WARNING,
					101, ex.getLocalizedMessage());
			HiveJDBCExceptionUtils.logException(ex, m_logger);
			return new ArrayList<HiveCommonTablesMetadataSourceRow>();
		}
    	finally
    	{
			// if the execution context was never created, try closing the handle that would be used to create it
			if(null == fle)
				safeCloseOperation(opHandle);
			else
				closeOperation(fle);
		}
	}

	/**
	 * Returns the warning listener set for this instance of the connection.
	 */
	@Override
	public IWarningListener getWarningListener()
	{
	    return m_warningListener;
	}

	@Override
    public boolean isArrowEnabled()
    {
        return m_enableArrow;
    }

	@Override
	public boolean isSwitchRestrict()
	{
		return m_settings.m_switchCataANDSchema;
	}

	@Override
	public boolean isSessionValid()
	{
		LogUtilities.logFunctionEntrance(m_logger);
		boolean retVal = false;

		try
		{
			// A round trip to fetch the server version doubles as a liveness check; any failure
			// marks the session invalid.
			getServerVersion();
			retVal = true;
		}
		catch (ErrorException e)
		{
			HiveJDBCExceptionUtils.logException(e, m_logger);
		}

		return retVal;
	}

	@Override
	public RowsetBuffer<HiveServer2BaseBuffer> makeRowsetBuffer(HiveExecutionContext fle) throws ErrorException
	{
	    LogUtilities.logFunctionEntrance(m_logger, fle);

	    // Arrow results take precedence over the V6 columnar buffer.
	    if (fle.m_hasArrowResults)
	    {
	        return new RowsetBuffer<HiveServer2BaseBuffer>(((HiveJDBCCommonDriver) DSIDriverSingleton.getInstance())
	                .createArrowBuffer(m_logger, fle.m_rsMdColumns, m_settings));
	    }
	    else if (isAtLeastV6ProtocolSession())
	    {
	        return new RowsetBuffer<HiveServer2BaseBuffer>(new HS2v6Buffer(m_logger, m_settings));
	    }

	    return new RowsetBuffer<HiveServer2BaseBuffer>(new HS2Buffer(m_logger, m_settings));
	}

	public HiveExecutionContext pollForOperationCompletion(HiveExecutionContext fle) throws ErrorException
	{
		if(fle.isCanceled())
		{
			cancelOperation(fle);
			throw new OperationCanceledException(101,
									 HiveJDBCMessageKey.HIVE_OP_CANCEL.name());
		}

		try
		{
			TExecuteStatementResp executeResponse = fle.m_executeResponse;
			TGetOperationStatusReq statusRequest = new TGetOperationStatusReq();
			TOperationState tos;

			if (null == fle.m_executeResponse.getOperationHandle())
			{
				throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_NULL_OPERATION_HANDLE.name(), new String[]{fle.m_query});
			}

			statusRequest.setOperationHandle(executeResponse.getOperationHandle());
			statusRequest.setOperationHandleIsSet(true);
			TGetOperationStatusResp statusResponse = null;

			// A status delivered with direct results replaces the first GetOperationStatus call;
			// later polls still go to the server.
			if (fle.m_hasDROperationStatusResp)
			{
			    statusResponse = fle.m_directResults.getOperationStatus();
			    LogUtilities.logDebug("DirectResults operationStatus: " +
                        (TOperationState.FINISHED_STATE == statusResponse.getOperationState()
						 ? "Finished" : "Not finished"),
						 m_logger);
            }
			else
			{
			    statusResponse = m_client.GetOperationStatus(statusRequest);
			}

			// Polling stops on completion, on cancellation, or by one of the throws below; each
			// retry first runs timeoutCheck, then sleeps m_asyncExecPollInterval milliseconds.
			while (!fle.isCanceled() && !fle.m_isExecutionComplete)
			{
				if ((TStatusCode.SUCCESS_STATUS == statusResponse.getStatus().getStatusCode())
						|| (TStatusCode.SUCCESS_WITH_INFO_STATUS == statusResponse.getStatus().getStatusCode()))
				{
					tos = statusResponse.getOperationState();
					switch (tos)
					{
            			case FINISHED_STATE:
            				fle.m_isExecutionComplete = true;
            				break;
            			case PENDING_STATE:
            				//drop through
            			case RUNNING_STATE:
            				//drop through
            			case INITIALIZED_STATE:
            				timeoutCheck(fle);
            				Thread.sleep(m_settings.m_asyncExecPollInterval);
            				statusResponse = m_client.GetOperationStatus(statusRequest);
							break;
            			case CANCELED_STATE:
            				throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_EXE_CANCEL_SERVER.name(), new String[]{fle.m_query});
            			case CLOSED_STATE:
            				throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_EXE_CLOSED_SERVER.name(), new String[]{fle.m_query});
            			case ERROR_STATE:
            				throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_EXE_ERR.name(),
            						new String[]{String.valueOf(statusResponse.getErrorCode()),
												(statusResponse.isSetErrorMessage() ? statusResponse.getErrorMessage() : "No error message available from the server"), fle.m_query});
            			case UKNOWN_STATE:
            				// go to the default case with an exception
            			default:
            				throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_EXE_INVALID_STATE.name(), new String[]{fle.m_query});
					}
				}
				else if (TStatusCode.ERROR_STATUS == statusResponse.getStatus().getStatusCode())
				{
					throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_EXE_ERR.name(),
							new String[] { Integer.toString(statusResponse.getStatus().getErrorCode()),
										   statusResponse.getStatus().toString(),
										   fle.m_query
										 });
				}
				else if (TStatusCode.INVALID_HANDLE_STATUS == statusResponse.getStatus().getStatusCode())
				{
					throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_INVALID_OPERATION_HANDLE.name(), new String[]{fle.m_query});
				}
				else if (TStatusCode.STILL_EXECUTING_STATUS == statusResponse.getStatus().getStatusCode())
				{
					timeoutCheck(fle);
					Thread.sleep(m_settings.m_asyncExecPollInterval);
					statusResponse = m_client.GetOperationStatus(statusRequest);
                }
				else
				{
					// did not receive a valid result from getting the operation status, throw an exception
					throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_EXE_UNRECOGNIZED_STATUS_CODE.name(), new String[]{fle.m_query});
				}
			}

			// If the operation has been canceled, discard it.
			if(fle.isCanceled())
			{
				cancelOperation(fle);
				throw new OperationCanceledException(101,
						HiveJDBCMessageKey.HIVE_OP_CANCEL.name());
			}

			// build the TFetchResultsReq that we will use later for future calls to fetchRows.
			// we save this here since the operation handle is on hand.
			// If the manual cancel flag is set, cancelOperation was called during the polling
			// above and the operation must not be flagged as open.
			if(!fle.m_isManualCanceled.get() && fle.m_isExecutionComplete)
			{
				fle.m_fetchResultsReq = new TFetchResultsReq();
				fle.m_fetchResultsReq.setOrientation(TFetchOrientation.FETCH_NEXT);
				fle.m_fetchResultsReq.setOperationHandle(executeResponse.getOperationHandle());

				fle.m_hasOpenOperation = true;
			}
		}
		catch (TTransportException transportEx)
		{
			ErrorException ee;
			if (null != transportEx.getCause() && transportEx.getCause() instanceof SocketTimeoutException)
			{
				/*
				 * If user does set the queryTimeout and the resulting exception is SocketTimeout,
				 * recreate the exception with the correct exception message.
				 * If something besides SocketTimeout, retain old behavior.
				 */
				if(0 != fle.m_timeoutVal)
				{
					ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.QUERY_TIMEOUT_ERR.name(),
	        				new String[] {fle.m_query}, transportEx, ExceptionType.TIME_OUT);
				}
				else // keeping old behavior
				{
					ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_STMT_EXEC_SOCKETTIMEOUT_ERR.name(),
	        				new String[] {fle.m_query}, transportEx);
				}
			}
			else
			{
				ee = handleTTransportException(transportEx);
			}

			throw ee;
		}
		catch (ErrorException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw HiveJDBCCommonDriver.s_HiveMessages.
					createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_EXE_ERR.name(),
							new String[] {ex.getMessage(), "HY000", fle.m_query }, ex);
		}

		return fle;
	}

	public void renewDelegationToken(String tokenStr) throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);

		TRenewDelegationTokenReq req = new TRenewDelegationTokenReq(m_openSessionResp.getSessionHandle(), tokenStr);

		try
		{
			TRenewDelegationTokenResp resp = m_client.RenewDelegationToken(req);

			if (TStatusCode.ERROR_STATUS == resp.getStatus().getStatusCode())
			{
				throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.RENEW_DELEGATION_TOKEN_ERR.name(), new String[]{resp.getStatus().toString(), tokenStr});
			}
		}
		catch (TException e)
		{
			ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.RENEW_DELEGATION_TOKEN_ERR.name(), new String[]{e.getMessage(), tokenStr});
			ee.initCause(e);
			throw ee;
		}
	}

	@Override
	public void setCurrentSchema(String newSchema)
	{
		synchronized(m_settings)
		{
			m_settings.m_Schema = newSchema;
		}
	}

	@Override
	public void setWarningListener(IWarningListener wl)
	{
	    m_warningListener = wl;
	}

	protected ErrorException buildExceptionFromTStatus(String messageKey, TStatus status)
	{
		// prefer the info messages of the status, which may indicate the root cause
        if ((null != status.getInfoMessages()) && (status.getInfoMessages().size() > 0))
        {
			final String[] statusMsgs = new String[status.getInfoMessages().size()];
			status.getInfoMessages().toArray(statusMsgs);
            return HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(messageKey, statusMsgs);
        }

	 	// otherwise use the error message and code
		return HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(messageKey,
				 new String[] {status.getErrorMessage(), Integer.toString(status.getErrorCode())});
	}

	protected void checkIfRespNull(TBase availResp, String Api)
            throws ErrorException {
      if (null == availResp)
      {
          throw HiveJDBCCommonDriver.s_HiveMessages
                  .createGeneralException(
                          HiveJDBCMessageKey.API_CALL_ERR.name(), new String[]
                                  { Api, "Unknown", "Unknown" });
      }
	}

    protected void checkOpenSessionStatus() throws ErrorException
    {
        try
        {
            String api = "OpenSession";
            checkIfRespNull(m_openSessionResp, api);
            checkResponseStatus(m_openSessionResp.getStatus(), api);
        }
        catch (ErrorException ee)
        {
            // A failed OpenSession status clears the open flag so later calls do not use the bad
            // handle.
            m_hasOpenSession = false;
            throw ee;
        }
    }

    @Override
    protected TProtocol getProtocol()
    {
        return m_client.getOutputProtocol();
    }

    protected String getServerVersion() throws ErrorException
	{
	    LogUtilities.logFunctionEntrance(m_logger);
        try
        {
            TGetInfoReq infoReq = new TGetInfoReq();
            infoReq.setInfoType(TGetInfoType.CLI_DBMS_VER);
            infoReq.setInfoTypeIsSet(true);
            infoReq.setSessionHandle(m_openSessionResp.getSessionHandle());
            infoReq.setSessionHandleIsSet(true);
            TGetInfoResp resp = m_client.GetInfo(infoReq);

            String api = "GetInfo - Server Version";
            checkIfRespNull(resp, api);
            checkResponseStatus(resp.getStatus(), api);

            return resp.getInfoValue()
                    .getStringValue();
        }
        catch (Exception ex)
        {
            // if the internal ErrorException did not receive translation. load the messages
            if(ex instanceof ErrorException)
            {
                ErrorException returnEx = (ErrorException) ex;
                returnEx.loadMessage(
                        DSIDriverSingleton.getInstance().getMessageSource(),
                        DSIDriverSingleton.getInstance().getLocale());
            }
            ErrorException e;

            if(null != ex.getMessage())
            {
                e = HiveJDBCCommonDriver.s_HiveMessages
                        .createGeneralException(
                                HiveJDBCMessageKey.CONN_GET_SERVER_VERSION_ERROR.name(),
                                ex.getMessage());
            }
            else
            {
                e = HiveJDBCCommonDriver.s_HiveMessages
                        .createGeneralException(
                                HiveJDBCMessageKey.CONN_GET_SERVER_VERSION_ERROR.name(),
                                "no details available");
            }

            e.initCause(ex);
            throw e;
        }
	}

    protected void checkResponseStatus(TStatus status, String api) throws ErrorException
	{
        if (null == status)
        {
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.API_CALL_ERR.name(),
                    new String[] {api, "Unknown", "Unknown"});
        }

		// Anything other than SUCCESS or SUCCESS_WITH_INFO is treated as an error.
		if  ((TStatusCode.SUCCESS_STATUS != status.getStatusCode())
			&&	(TStatusCode.SUCCESS_WITH_INFO_STATUS != status.getStatusCode()))
		{
			throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.API_CALL_ERR.name(),
					new String[] {api, Integer.toString(status.getErrorCode()), status.toString()});
		}
	}

    protected boolean isAtLeastV6ProtocolSession()
    {
        // Without an open session this is false and the V1 buffer type is used.
        if (m_hasOpenSession && (null != m_openSessionResp))
        {
            return m_openSessionResp.getServerProtocolVersion().getValue() >= TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V6.getValue();
        }
        return false;
    }


	protected void openSession() throws ErrorException
	{
	    LogUtilities.logFunctionEntrance(m_logger);

        try
        {
        	// Create and populate an TOpenSessionReq object
            TOpenSessionReq req = createOpenSessionReq();

            // OPEN THE SESSION ON THE SERVER, wrapping error calls if we come accross them
            boolean supportUnsetProtocol = m_settings.m_platformVersionUtils.supportsUnsetClientProtocol();
            if (!m_settings.m_platformVersionUtils.isServerVersionSet(m_settings.m_serverVersion))
            {
                try
                {
                    m_openSessionResp =  m_client.OpenSession(req);
                    checkOpenSessionStatus();
                    //Ok we have a session here at this point.  Set the boolean
                    m_hasOpenSession = true;

                } catch (TProtocolException ex)
                {
                    /*
                     * If we get the PROTOCOL keyword in a T Protocol Exception,
                     * then it means we can reset the protocol version and try
                     * again with the highest client protocol
                     * If the server does not actually support the unset
                     * protocol, we must catch the situation where client protocol
                     * is NOT unset and we are in the error scenario here (aka getting
                     * PROTOCOL string) and throw the exception
                     */
                    if ((!m_settings.m_platformVersionUtils.supportsUnsetClientProtocol()) ||
                        (!ex.getMessage().toUpperCase().contains(CLIENT_PROTOCOL_ERR_KEYWORD)))
                    {
                        throw ex;
                    }

                    LogUtilities.logInfo("Error received when leaving the client protocol unset, trying OpenSession again with highest supported protocol: " + m_settings.m_platformVersionUtils.getHighestClientProtocol().toString(), m_logger);
                    req.setClient_protocol(m_settings.m_platformVersionUtils.getHighestClientProtocol());

                    try {
                        m_openSessionResp =  m_client.OpenSession(req);
                        checkOpenSessionStatus();

                        //Ok we have a session here at this point.  Set the boolean
                        m_hasOpenSession = true;

                    } catch (TApplicationException ex1)
                    {
                        /*
                         * If the highest protocol is rejected too, retry
                         * with the default protocol.
                         */
                        if (ex1.getMessage().toUpperCase().contains(CLIENT_PROTOCOL_ERR_KEYWORD))
                        {
                            req = createOpenSessionReq();
                            req.setClient_protocol(DEFAULT_HIVE_CLI_SERVICE_PROTOCOL);
                            supportUnsetProtocol = false;
                            m_openSessionResp =  m_client.OpenSession(req);
                            checkOpenSessionStatus();

                            //Ok we have a session here at this point.  Set the boolean
                            m_hasOpenSession = true;
                        }
                    }
                }

                // This will set the protocolVersionUsed based on highestSupportedProtocol
                if ((supportUnsetProtocol) &&
                    (m_settings.m_platformVersionUtils.isSupportedProtocol(
                    m_openSessionResp.getServerProtocolVersion())))
                {
                    m_settings.m_protocolVersion =
                    		m_openSessionResp.getServerProtocolVersion();
                }

                // Two GetInfos entries appear only when the dbms version was requested, i.e. the
                // server version was not set; index 1 is then the version.
                if (m_openSessionResp.isSetGetInfos() && (2
                        == m_openSessionResp.getGetInfos().size()))
                {
                    //Safe to assume we will have both requested info types
                    //dbms name, then dbms version as per response to create of message
                    m_settings.m_strServerVersion = m_openSessionResp.getGetInfos()
                            .get(GET_INFOS_DBMS_VER_IDX)
                            .getStringValue();
                }
                else
                {
                    //Fall back to calling GetInfos for the server version
                    m_settings.m_strServerVersion = getServerVersion();
                }
                // Regroup the Impala server version string so both
                // version types compare correctly.
                // Version types: "N.N.N-cdhN.N.N" and "N.N.N-N"
                if ("Impala".equals(m_settings.m_connDBType))
                {
                    regroupImpalaServerVersion();
                    m_settings.m_serverVersion = m_settings.m_platformVersionUtils.
                            parseServerVersion(m_settings.m_strServerVersion, m_logger);
                }
                else
                {
                    m_settings.m_serverVersion = m_settings.m_platformVersionUtils.
                            parseServerVersion(m_settings.m_strServerVersion, m_logger);
                    setSparkServerVersion();
                }

                // Still on the V1 default while the parsed version supports V3, V6 or V8: the
                // session is closed here and reopened below with the better protocol. Only the
                // session is closed; the transport stays usable.
                if ((DEFAULT_HIVE_CLI_SERVICE_PROTOCOL == m_settings.m_protocolVersion) &&
                	( m_settings.m_platformVersionUtils.supportsV3Protocol(m_settings.m_serverVersion) ||
					m_settings.m_platformVersionUtils.supportsV6Protocol(m_settings.m_serverVersion) ||
					m_settings.m_platformVersionUtils.supportsV8Protocol(m_settings.m_serverVersion) ))
			    {
					// The session is reopened below with the protocol matching
		            // the server version.
		            safeCloseSession();
		            // Do NOT close the transport
		            m_hasOpenSession = false;
            	}
            }

            // Whether catalog function filters are pushed down depends
            // on the server version
            if (!m_settings.m_platformVersionUtils.supportPushdownCatalogFilter(m_settings.m_serverVersion))
            {
				m_settings.m_pushdownCatalogFunctionFilters = false;
            }

            //We had already initialized the protocol version, but now we can set the highest
            //protocol for this server
            // if for some reason this protocol is older than we should have a valid server, then we will still be protocol 1
            if(DEFAULT_HIVE_CLI_SERVICE_PROTOCOL == m_settings.m_protocolVersion)
            {
            	if(m_settings.m_platformVersionUtils.supportsV8Protocol(m_settings.m_serverVersion))
                {
                	req.setClient_protocol(TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V8);
                }
            	else if(m_settings.m_platformVersionUtils.supportsV6Protocol(m_settings.m_serverVersion))
                {
                	req.setClient_protocol(TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V6);
                }
                else if(m_settings.m_platformVersionUtils.supportsV3Protocol(m_settings.m_serverVersion))
                {
                	req.setClient_protocol(TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V3);
                }
			}

            // Open a new session here if none is open
            if (!m_hasOpenSession)
            {
                m_openSessionResp = m_client.OpenSession(req);
                checkOpenSessionStatus();
                //Ok we have a session here at this point.  Set the boolean
                 m_hasOpenSession = true;
            }

            // Set DB Metadata info
            if (m_settings.m_dbmsName.isEmpty())
            {
                if (m_openSessionResp.isSetGetInfos() && (1 <= m_openSessionResp
                        .getGetInfos().size()))
                {
                    // The dbms name is the first requested info type
                    m_settings.m_dbmsName = m_openSessionResp.getGetInfos()
                            .get(GET_INFOS_SERVER_NAME_IDX)
                            .getStringValue();
                }
                else
                {
                    //Fall back to calling GetInfos for the dbms name
                    m_settings.m_dbmsName = getDbmsProdName();
                }
            }

            //Cache protocol specific settings
            setProtocolSpecificSettings();
            //Get DB-specific metadata information
            dbmdInfo = new DatabaseMetadataInfo(
                                             m_settings.m_dbmsName,
                                             m_settings.m_strServerVersion);
        }
        catch (TTransportException transportEx)
        {
        	throw handleTTransportException(transportEx);
        }
        catch ( Exception e)
        {
			// Translates the message of an inner ErrorException so its text can be reused as the
			// detail of the session error.
			if(e instanceof ErrorException)
			{
				ErrorException returnEx = (ErrorException) e;
				returnEx.loadMessage(
						DSIDriverSingleton.getInstance().getMessageSource(),
						DSIDriverSingleton.getInstance().getLocale());
			}
			ErrorException ee;
			// Check to make sure the exception message is valid
			if(null != e.getMessage())
			{
				ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
						HiveJDBCMessageKey.CONN_SESSION_ERR.name(), e.getMessage());
			}
			else
			{
				ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
						HiveJDBCMessageKey.CONN_SESSION_ERR_NO_DETAIL.name());
			}

			ee.initCause(e);
            throw ee;
        }
	}

    protected String getDbmsProdName() throws ErrorException, TException
    {
        TGetInfoReq infoReq = new TGetInfoReq();
        infoReq.setInfoType(TGetInfoType.CLI_DBMS_NAME);
        infoReq.setInfoTypeIsSet(true);
        infoReq.setSessionHandle(m_openSessionResp.getSessionHandle());
        infoReq.setSessionHandleIsSet(true);
        TGetInfoResp resp = m_client.GetInfo(infoReq);

        String api = "GetInfo - Product Name";
        checkIfRespNull(resp, api);
        checkResponseStatus(resp.getStatus(), api);

        return resp.getInfoValue().getStringValue();
    }

    /**
     * This runs a SQL query expecting a result of strings in a single column (e.g. SHOW DATABASES)
     * and returns an ArrayList of strings that contain the result;
     * 
     * @param sql_query_string SQL string that we are going to execute on the server.
     * @param desired_column The expected column that holds the data you are looking forward.
     * @return The sorted list of strings received from executing the query.
     * @throws Exception
     */
    protected ArrayList< String > runCatalogFunction(String sql_query_string, int desired_column)
            throws ErrorException, Exception
    {
        try {
            LogUtilities.logFunctionEntrance(m_logger, sql_query_string,
                    desired_column);
            ArrayList<String> aList = new ArrayList<String>();

            HiveExecutionContext fle = executeStatement(sql_query_string, null);

            // With Arrow the metadata must be fetched first, since it sets the Arrow flag that
            // makeRowsetBuffer checks.
            if (m_enableArrow)
            {
                getResultSetMetadataInternal(fle);
            }
            RowsetBuffer<HiveServer2BaseBuffer> buffer = makeRowsetBuffer(fle);

            do
            {
                fetchNRows(fle, buffer, m_settings.m_rowsFetchedPerBlock);

                checkFetchErrors(buffer);

                if (buffer.m_bufferHasMoreRows)
                {
                    int numColumn = buffer.getBuffer().getNumColumns();

                    // Example: desired column 1 with a one-column result is rejected here instead
                    // of failing in getStringColumn.
                    if (desired_column >= numColumn)
                    {
                        // the desired column does not exist in the result
                        throw HiveJDBCCommonDriver.s_HiveMessages
                                .createGeneralException(
                                        HiveJDBCMessageKey.CATALOG_FUNCTION_COL_IDX_ERR
                                                .name(),
                                        new String[] { sql_query_string,
                                                Integer.toString(desired_column),
                                                Integer.toString(numColumn) });

                    }

                    List<String> bufferString = buffer.getBuffer()
                            .getStringColumn(desired_column);
                    aList.addAll(bufferString);
                }

            } while (fle.m_serverHasMoreRows);

            // Close only runs on success; errors from fetches propagate without it.
            closeOperation(fle);
            Collections.sort(aList);
            return aList;
        }
        catch ( TTransportException transportEx)
        {
            throw handleTTransportException(transportEx);
        }
    }

    protected void safeCloseOperation(TOperationHandle handle) throws ErrorException
    {
    	TStatus resultStatus = null;
    	try
    	{
    		if(null != handle)
    		{
    			TCloseOperationReq req = new TCloseOperationReq();
    			req.setOperationHandle(handle);
    			TCloseOperationResp resp = m_client.CloseOperation(req);
    			String api = "CloseOperation";
    			checkIfRespNull(resp, api);
                resultStatus = resp.getStatus();
                checkResponseStatus(resultStatus, api);
    		}
    	}
    	catch ( TTransportException transportEx)
	    {
	    	throw handleTTransportException(transportEx);
	    }
    	catch(ErrorException ee)
    	{
    		//An ErrorException here means a failed condition
    		//triggered by the response checks.
    		HiveJDBCExceptionUtils.logException(ee, m_logger);
    		if(null != resultStatus)
	    	{
	    		m_warningListener.postWarning(
	    				buildWarningFromTStatus(
	    						HiveJDBCMessageKey.HIVE_OPERATION_CLOSING_ERR.name(), resultStatus));
	    	}
    	}
    	catch ( Exception ex)
        {
			CoreUtils.postWarning(ex, m_warningListener, WarningCode.GENERAL_WARNING,
					101, ex.getLocalizedMessage());
			HiveJDBCExceptionUtils.logException(ex, m_logger);
        }
    }

    protected void safeCloseSession() throws ErrorException
    {
        try
        {
            TCloseSessionReq req = new TCloseSessionReq();
            req.setSessionHandle(m_openSessionResp.getSessionHandle());
            req.setSessionHandleIsSet(true);
            TCloseSessionResp resp = m_client.CloseSession(req);
            String api="CloseSession";
            checkIfRespNull(resp, api);
            checkResponseStatus(resp.getStatus(), api);
        }
        catch ( TTransportException transportEx)
        {
        	throw handleTTransportException(transportEx);
        }
        catch ( Exception ex)
        {
			CoreUtils.postWarning(ex, m_warningListener, WarningCode.GENERAL_WARNING,
					101, ex.getLocalizedMessage());
			HiveJDBCExceptionUtils.logException(ex, m_logger);
        }
    }

    private Warning buildWarningFromTStatus(String messageKey, TStatus status)
    {
        // Info messages are preferred as warning arguments; otherwise the error message and code
        // are used.
        if ((null != status.getInfoMessages()) && (status.getInfoMessages().size() > 0))
        {
			final String[] statusMsgs = new String[status.getInfoMessages().size()];
			status.getInfoMessages().toArray(statusMsgs);
            return  new Warning(WarningCode.GENERAL_WARNING,
					 			101,
					 			messageKey,
								statusMsgs);
        }
        return  new Warning(WarningCode.GENERAL_WARNING,
					 		101,
					 		messageKey,
					 		new String[] {status.getErrorMessage(),
                						  Integer.toString(status.getErrorCode())});
    }

    private boolean correctHasMoreRowsResult()
    {
        // Direct-results style hasMoreRows is only trusted from SPARK_CLI_SERVICE_PROTOCOL_V1 on;
        // older servers get the flag from whether rows came back. Requires an open session
        // response, since it dereferences m_openSessionResp.
        return (TProtocolVersion.SPARK_CLI_SERVICE_PROTOCOL_V1.getValue()
                <= m_openSessionResp.getServerProtocolVersion().getValue());
    }

    private TExecuteStatementReq createExecuteStatementReq()
    {
        TExecuteStatementReq request = new TExecuteStatementReq();
        if (m_enableDirectResults)
        {
            LogUtilities.logDebug("DirectResults is enabled for execution", m_logger);
            TSparkGetDirectResults directResults = new TSparkGetDirectResults(m_settings.m_rowsFetchedPerBlock);
            if (m_enableArrow)
            {
                directResults.setMaxBytes(m_settings.m_arrowMaxBytesPerFetch);
            }
            request.setGetDirectResults(directResults);
        }

        if (m_enableArrow)
        {
            request.setCanReadArrowResult(true);
        }
        return request;

    }

    private TOpenSessionReq createOpenSessionReq()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        TOpenSessionReq openReq = new TOpenSessionReq();

        // Start from the default client protocol; it is left unset below
        // when the platform supports that.
        openReq.setClient_protocol(DEFAULT_HIVE_CLI_SERVICE_PROTOCOL);

        // Check if platform supports unsetting the client protocol
        if (m_settings.m_platformVersionUtils.supportsUnsetClientProtocol())
        {
            LogUtilities.logDebug("Setting client protocol as unset to get highest supported version by the server", m_logger);
            // Leaving the protocol unset lets the server reply with its highest version; the V1
            // value stays in the field for the retry paths.
            openReq.setClient_protocolIsSet(false);
        }
        else
        {
            openReq.setClient_protocolIsSet(true);
        }

        if (null != m_settings.m_delegationUID)
        {
            Map<String, String> configuration = new HashMap<String, String>();
            configuration.put(m_settings.m_platformDelegationUIDPropertyKey,
                              m_settings.m_delegationUID);
            openReq.setConfiguration(configuration);
        }

        // Credentials go in the OpenSession request only for user/password over binary transport;
        // other mechanisms may send the user name alone.
        if (AuthMech.UIDPWD == m_settings.m_authMech && TransportMode.BINARY == m_settings.m_transportMode)
        {
            openReq.setUsername(m_settings.m_username);
            openReq.setPassword(m_settings.m_password);
        }
        else if (m_settings.m_platformVersionUtils.sendUidViaOpenSessionReq(m_settings.m_authMech))
        {
            if (null != m_settings.m_username)
            {
                openReq.setUsername(m_settings.m_username);
            }
        }

        // Request the dbms name, and the dbms version when the server version
        // is not known yet, in the OpenSession request.
        LogUtilities.logDebug("Setting GetInfos in the OpenSession request", m_logger);
        List<TGetInfoType> infos = new ArrayList<TGetInfoType>();
        infos.add(0, TGetInfoType.CLI_DBMS_NAME);
        // The version is asked for only when unknown, so the response carries one or two entries
        // in the order name, version.
        if (!m_settings.m_platformVersionUtils.isServerVersionSet(m_settings.m_serverVersion))
        {
            infos.add(1, TGetInfoType.CLI_DBMS_VER);
        }
        openReq.setGetInfos(infos);

        // The session tag set here is removed in closeSession's finally block.
        if (m_settings.m_thriftHTTPSettings.m_enableSessionTag)
        {
            m_settings.m_thriftHTTPSettings.setThriftSessionTag(m_logger);
        }

        return openReq;
    }

    private HiveExecutionContext executeStatementInternal(String query,
            IExecutorUtility utility, boolean executeAsync) throws ErrorException
    {
        long timeoutVal = 0;
        boolean isTimeout = false;
    	try
		{
            boolean supportsTimeoutAPIs = m_settings.m_platformVersionUtils.supportsAsynchronousOperations(m_settings.m_serverVersion);

            HiveExecutionContext fle = new HiveExecutionContext();

            TExecuteStatementReq executeReq = createExecuteStatementReq();

			executeReq.setSessionHandle(m_openSessionResp.getSessionHandle());

			/*
             *  For SET statements, replace new line characters with spaces
             *  when the server does not support them.
             */
            if (query.startsWith(SET_CASE))
            {
                String newLine = "\n";
                String carriageReturn = "\r";
                String space = " ";
                if (!m_settings.m_platformVersionUtils.supportsNewLineCharacter(
                		m_settings.m_serverVersion))
                {
                    query = query.replace(newLine, space)
                            .replace(carriageReturn, space);
                }
            }
			executeReq.setStatement(query);
			fle.m_query = query;

			//Set async execution flag if server version supports it
			if (supportsTimeoutAPIs)
			{
				executeReq.setRunAsyncIsSet(true);
				executeReq.setRunAsync(true);
			}

			// Synchronizing this block since the socket timeout is shared by the client
			TExecuteStatementResp executeResponse;
			// The socket timeout belongs to the shared client, so setting it and executing must
			// happen together under the lock.
			synchronized(this)
			{
				// Without a query timeout the connection timeout applies. With one, it becomes the
				// socket timeout only when the server cannot run asynchronously; otherwise it is
				// enforced by polling in timeoutCheck.
				if (null == utility || 0 == utility.getQueryTimeout())
				{
					setSocketTimeout(m_settings.m_timeout);
				}
				else
				{
					isTimeout = true;
					timeoutVal = utility.getQueryTimeout();
					/*
					 *  the use of the queryTimeout is dependent upon the
					 *  server being able to take an async call and poll
					 *  for completion.
					 */

					if (!supportsTimeoutAPIs)
					{
						// use queryTimeout to set the socket timeout,
						setSocketTimeout(utility.getQueryTimeout());
					}
					else
					{
						// simply run the operation at this point
						setSocketTimeout(m_settings.m_timeout);
					}
				}

				if (null != utility)
				{
				    fle.setStatement(utility.getStatement());

					if(fle.isCanceled())
					{
						throw new OperationCanceledException(101,
													 HiveJDBCMessageKey.HIVE_OP_CANCEL.name());
					}
				}

				executeResponse = m_client.ExecuteStatement(executeReq);
                fle.m_executeResponse = executeResponse;
			}

            // Direct results are unpacked before the status check so the flags for later fetch and
            // close calls are set.
            if (fle.m_executeResponse.isSetDirectResults())
            {
                fle.handleDirectResultsResp(m_logger,
                        fle.m_executeResponse.getDirectResults());
            }

			// The timeout clock starts after the execute call returns, so time spent waiting on
			// ExecuteStatement is not counted.
			fle.m_startTime = System.currentTimeMillis();
			fle.m_timeoutVal = timeoutVal;
			// Only set the ExecutionContext if we have a statement here
			if (null != utility)
			{
				utility.setExeContext(fle);
			}

			if (TStatusCode.ERROR_STATUS == executeResponse.getStatus().getStatusCode())
			{
				throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_EXE_ERR.name(),
						new String[] { Integer.toString(executeResponse.getStatus().getErrorCode()),
									   executeResponse.getStatus().toString(),
									   query });
			}

			// Asynchronous callers get the context back right after submission and must poll
			// themselves; otherwise this call blocks until completion.
			if (executeAsync)
			{
                return fle;
            }
            else
            {
                HiveExecutionContext completedFLE = pollForOperationCompletion(fle);
                return completedFLE;
            }
        }
    	catch (ErrorException ex)
    	{
    		// raise the exception as-is since a more specific error should have been thrown within
    		// logic tree
    		throw ex;
    	}
    	catch (TTransportException transportEx)
	    {
	        // handle SocketTimeout specifically
	        if (null != transportEx.getCause() && transportEx.getCause() instanceof SocketTimeoutException)
	        {
	        	ErrorException ee = null;
	        	/*
				 *  If user does set the queryTimeout and the resulting exception is SocketTimeout,
				 *  recreate the exception with the correct exception message.
				 *  If something besides SocketTimeout, retain old behavior.
				 */
				if(isTimeout)
				{
					ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.QUERY_TIMEOUT_ERR.name(),
	        				new String[] {query}, transportEx, ExceptionType.TIME_OUT);
				}
				else // keeping old behavior
				{
					ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_STMT_EXEC_SOCKETTIMEOUT_ERR.name(),
							new String[]{query}, transportEx);
				}
	        	throw ee;
	        }
	        throw handleTTransportException(transportEx);
	    }
        catch (Exception ex)
		{
        	throw HiveJDBCCommonDriver.s_HiveMessages.
        		createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_EXE_ERR.name(),
        								new String[]{ex.getMessage(), "HY000", query}, ex);
		}

    }

    private String fullColumnTypeNameBuilder(TTypeEntry typeEntry)
	{
		TTypeQualifiers theQuals = typeEntry.getPrimitiveEntry().getTypeQualifiers();
		TTypeId tTypeId = typeEntry.getPrimitiveEntry().getType();

		if (m_settings.m_platformVersionUtils.supportsCharLength(m_settings.m_serverVersion)
				&& tTypeId.name().equalsIgnoreCase("CHAR_TYPE") && null != theQuals)
		{
			// Qualifier keys are the names used in the type qualifiers map; a missing key would
			// throw here.
			int typeLength =  theQuals.getQualifiers().get("characterMaximumLength").getI32Value();
			return "CHAR(" + typeLength + ")";
		}
		else if (m_settings.m_platformVersionUtils.supportsVarcharLength(m_settings.m_serverVersion)
				&& tTypeId.name().equalsIgnoreCase("VARCHAR_TYPE") && null != theQuals)
		{
		    int typeLength =  theQuals.getQualifiers().get("characterMaximumLength").getI32Value();
			return "VARCHAR(" + typeLength + ")";
		}
		else if ((m_settings.m_platformVersionUtils.supportsDecimalPrecisionAndScale(m_settings.m_serverVersion))
				&& tTypeId.name().equalsIgnoreCase("DECIMAL_TYPE") && null != theQuals)
		{
			int precision =  theQuals.getQualifiers().get("precision").getI32Value();
			int scale =	theQuals.getQualifiers().get("scale").getI32Value();
			return "DECIMAL(" + precision + ", " + scale + ")";
		}

		if(m_settings.m_platformVersionUtils.supportsNestedDataTypes(m_settings.m_serverVersion))
		{
			if(tTypeId.name().equalsIgnoreCase("ARRAY_TYPE"))
			{
				return "ARRAY";
			}
			else if(tTypeId.name().equalsIgnoreCase("STRUCT_TYPE"))
			{
				return "STRUCT";
			}
			else if(tTypeId.name().equalsIgnoreCase("MAP_TYPE"))
			{
				return "MAP";
			}
		}

		if(m_settings.m_platformVersionUtils.supportsUnionDataTypes(m_settings.m_serverVersion))
		{
			if(tTypeId.name().equalsIgnoreCase("UNION_TYPE"))
			{
				return "UNION";
			}
		}

		// unsupported types are reported as the string "null"
		return "null";
	}

    /** If queryTimeout is set, use the timeoutVal to check against the elapsed
     * time since the execution started.
     * @param fle - Object that references the current execution context,
     *  which requires the startTimeVal field
     * @throws ErrorException - If the query has timed out!
     */
    private void timeoutCheck(HiveExecutionContext fle) throws ErrorException
    {
		// A zero timeout disables the check. Example: start 1000 ms, timeout 5000, now 6000 gives
		// 5000 elapsed, so the query times out. The manual-cancel flag is set before cancelling so
		// the completion path does not mark the operation open.
		if(0 != fle.m_timeoutVal && (System.currentTimeMillis() - fle.m_startTime) >= fle.m_timeoutVal)
		{
			// reach the timeout thus set manualCanceled to true
			fle.m_isManualCanceled.set(true);
			cancelOperation(fle);
			throw HiveJDBCCommonDriver.s_HiveMessages.
					createGeneralException(HiveJDBCMessageKey.QUERY_TIMEOUT_ERR.name(),
											new String[]{fle.m_query},
											ExceptionType.TIME_OUT);
		}
    }

    private void regroupImpalaServerVersion()
    {
        String[] serverVersionSplit =
                m_settings.m_strServerVersion.split("-");

        // Fewer than two parts means no suffix to reorder.
        if (serverVersionSplit.length > 1)
        {
            try
            {
                //Only check first letter, assume multi-digit versions will be
                //fine once we get to that point
                //Ex: 2.5.0-cdh5.7.0-SNAPSHOT
                Integer.parseInt(serverVersionSplit[0].substring(0,1));
                m_settings.m_strServerVersion = serverVersionSplit[0] +
                        "-" + serverVersionSplit[1];
            }
            catch (NumberFormatException ex)
            {
                //If we get a NumberFormatException we know the server version
                //is new (NG) and the version info is the second element
                //Ex: cdh5.7.0-2.5.0-SNAPSHOT
                m_settings.m_strServerVersion = serverVersionSplit[1] +
                            "-" + serverVersionSplit[0];
            }
        }
    }

    private ArrayList<String> getQualifiedTypeNames(String hdtTableSchema,
                                                     String hdtTableName)
                                                     throws ErrorException
    {
        ArrayList<String> aList = new ArrayList<String>();
        try
        {
            String tableIdentifier = "";
            if ((hdtTableSchema == null) || hdtTableSchema.equals(""))
            {
                hdtTableSchema = getCurrentSchema();
            }
            // The schema always qualifies the table, falling back to the current schema.
            tableIdentifier = hdtTableSchema + ".";

            HiveExecutionContext fle = executeStatement(
                    "DESCRIBE " + tableIdentifier + hdtTableName,
                    null);

            if (m_enableArrow)
            {
                getResultSetMetadataInternal(fle);
            }
            RowsetBuffer<HiveServer2BaseBuffer> buffer = makeRowsetBuffer(
                    fle);

            do
            {
                fetchNRows(fle, buffer, m_settings.m_rowsFetchedPerBlock);

                checkFetchErrors(buffer);

                final int numRows = buffer.getBuffer().getNumRowsInBuffer();
                // column 1 of the DESCRIBE result holds the type names
                final List<String> columnType = buffer.getBuffer().getStringColumn(1);

                for (int rowInBuffer = 0; rowInBuffer < numRows; rowInBuffer++)
                {
                    String typeName = columnType.get(rowInBuffer);

                    // A null type name ends this buffer early; remaining rows are not added.
                    if (null == typeName)
                    {
                        //Force function exit as the buffer is not valid
                        break;
                    }
                    aList.add(typeName.toUpperCase().trim());
                }
            } while (fle.m_serverHasMoreRows);
            closeOperation(fle);
        }
        catch (Exception e)
        {
            if(MetadataUtils.checkForCommunicationLinkFailure(e))
            {
                throw (ErrorException) e;
            }

            CoreUtils.postWarning(e, m_warningListener, WarningCode.GENERAL_WARNING,
                                      101,
                                      e.getLocalizedMessage());
            HiveJDBCExceptionUtils.logException(e, m_logger);
            return new ArrayList<String>();
        }

        return aList;
    }

    private ArrayList<HiveCommonColumnMetadata> getColumnsWithDescribeQuery(String table_Schema, String tableName) throws ErrorException
    {
        ArrayList<HiveCommonColumnMetadata> ret = new ArrayList<HiveCommonColumnMetadata>();
        try
        {
            // Gets the column info with a DESCRIBE query instead of the
            // getColumns metadata API.

            if (tableName.contains("\\"))
            {
                return new ArrayList<HiveCommonColumnMetadata>();
            }

            boolean isSchemaExist = (table_Schema != null)
                    && !table_Schema.equals("");

            String tableIdentifier = "";
            if (isSchemaExist)
            {
                // Backquotes keep the schema and table names intact inside the statement.
                tableIdentifier = "`" + table_Schema + "`" + "." + "`" + tableName + "`";
            }
            else
            {
                tableIdentifier = "`" +  getCurrentSchema() + "`"
                        + "." + "`" + tableName + "`";
            }

            // this should setup the execution context that allows us to manage
            // resource release later
            HiveExecutionContext fle = executeStatement(
                    "DESCRIBE " + tableIdentifier,
                    null);

            if (fle == null)
            {
                return new ArrayList<HiveCommonColumnMetadata>();
            }

            if (m_enableArrow)
            {
                getResultSetMetadataInternal(fle);
            }
            RowsetBuffer<HiveServer2BaseBuffer> buffer = makeRowsetBuffer(fle);

            do
            {
                fetchNRows(fle, buffer, m_settings.m_rowsFetchedPerBlock);

                checkFetchErrors(buffer);

                // DESCRIBE result columns: name, type, comment
                final List<String> colName = buffer.getBuffer().getStringColumn(0);
                final List<String> columnType = buffer.getBuffer()
                        .getStringColumn(1);
                final List<String> remarks = buffer.getBuffer()
                        .getStringColumn(2);

                for (int rowInBuffer = 0; rowInBuffer < colName.size();
                        rowInBuffer++)
                {
                    // check to see if we have reached the end of buffer
                    String typ_name = columnType.get(rowInBuffer);
                    // An empty or null type name marks the end of the column section, and reading
                    // stops.
                    if ((null == typ_name) || (0 == typ_name.length()))
                    {
                        // Forcing the function to exit the do while loop.
                        buffer.m_bufferHasMoreRows = false;
                        break;
                    }

                    typ_name = typ_name.toUpperCase();

                    short sqlType = DataTypeUtilities.mapHiveTypeNameToSqltype(typ_name, 2, m_settings);
                    HiveCommonColumnMetadata hcolumn = DataTypeUtilities.createColumn(
                            ((HiveJDBCCommonDriver)DSIDriverSingleton.getInstance()).getCatalogName(),
                            table_Schema,
                            tableName,
                            colName.get(rowInBuffer),
                            remarks.get(rowInBuffer),
                            sqlType,
                            typ_name, 2, m_settings);

                    ret.add(hcolumn);
                }
            } while (fle.m_serverHasMoreRows);
            closeOperation(fle);
        }
        catch (Exception e)
        {
            if(MetadataUtils.checkForCommunicationLinkFailure(e))
            {
                // fail here rather than returning an empty list
                throw (ErrorException)e;
            }

            CoreUtils.postWarning(e, m_warningListener, WarningCode.GENERAL_WARNING,
                                      101,
                                      e.getLocalizedMessage());
            HiveJDBCExceptionUtils.logException(e, m_logger);
            return new ArrayList<HiveCommonColumnMetadata>();
        }

        return ret;
    }

    private ErrorException handleTTransportException(TTransportException transportEx)
    {
        ErrorException ee;
        // An expired OAuth token is reported with SQL state 08006 and its own message; every other
        // transport failure is a communication link failure.
        if (transportEx instanceof TETokenExpirationException)
        {
            ee = new ErrorException("08006", 105, CommonJDBCMessageKey.CONN_OAUTH_TOKEN_EXP.name(),
                    new String[]{(null != transportEx.getMessage()) ? transportEx.getMessage() : "Unknown"});
        }
        else
        {
            ee = new ErrorException(DiagState.DIAG_COMM_LINK_FAILURE, 101,
                    HiveJDBCMessageKey.COMM_LINK_FAILURE.name(),
                    new String[]
                            {(null != transportEx.getMessage()) ? transportEx.getMessage() : "Unknown"});
        }

        ee.initCause(transportEx);
        return ee;
    }

    private void setProtocolSpecificSettings()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Check if direct results can be enabled
        m_enableDirectResults = m_settings.m_enableDirectResults //enabled in settings
                && (TProtocolVersion.SPARK_CLI_SERVICE_PROTOCOL_V1.getValue()
        <= m_openSessionResp.getServerProtocolVersion().getValue()); //protocol supports direct results

        //For SPARK_CLI_SERVICE_PROTOCOL_V2 the TGetTableResp may return an empty table type string.
        m_settings.m_mapEmptyTableTypeToTable = (TProtocolVersion.SPARK_CLI_SERVICE_PROTOCOL_V2.getValue()
                     <= m_openSessionResp.getServerProtocolVersion().getValue()); //protocol supports empty table types

        m_enableArrow = m_settings.m_enableArrow //enabled in settings
                && (TProtocolVersion.SPARK_CLI_SERVICE_PROTOCOL_V1.getValue()
                        <= m_openSessionResp.getServerProtocolVersion().getValue()); //protocol supports arrow results
    }

    private void setSparkServerVersion() throws ErrorException, Exception
    {
        boolean isSpark = false;
        String sparkVersion = null;
        // Server version string value to fix comparison with Spark release.
        if (m_settings.m_dbmsName.contains(SPARK_SERVER_NAME))
        {
            isSpark = true;
            sparkVersion = m_settings.m_strServerVersion;
        }
        else if (m_settings.m_strServerVersion.contains("shark"))
        {
            isSpark = true;
            Matcher sharkMatcher = SHARK_HIVE_VERSION.matcher(
                    m_settings.m_strServerVersion);
            if (sharkMatcher.find())
            {
                //Sample version string: 'HIVE-0.11.0-shark-0.9+'
                //So getting the version after 'shark-'.
                sparkVersion = sharkMatcher.group(2);
            }
        }
        else if (!m_settings.m_dbmsName.contains(IMPALA_SERVER_NAME))
        {
            //If the version does not contain 'shark', check whether
            //any result of 'set -v' mentions 'sharkserver'
            ArrayList<String> aList = runCatalogFunction(SET_DASH_V_QUERY_STRING,
                                                                SET_DASH_V_RESULT_COLUM_IDX);
            for (int i = 0; i < aList.size(); i++ )
            {
                if (aList.get(i).matches(SHARK_REGEX))
                {
                    isSpark = true;
                    // No proper version info in this case, so map the Hive version to a Spark version
                    sparkVersion = HIVE_SPARK_VERSION_MAP.get(
                                       m_settings.m_strServerVersion.substring(0,4));
                }
            }
        }

        if (isSpark &&  SPARK_SERVER_NAME.equals(m_settings.m_connDBType))
        {
            m_settings.m_strServerVersion = sparkVersion;
            m_settings.m_serverVersion = m_settings.m_platformVersionUtils.
                                               parseServerVersion(m_settings.m_strServerVersion, m_logger);
        }
        // A Spark server reached through a non-Spark setting, or the reverse, fails the
        // connection.
        if ( (isSpark && !SPARK_SERVER_NAME.equals(m_settings.m_connDBType)) ||
             (!isSpark && SPARK_SERVER_NAME.equals(m_settings.m_connDBType)))
        {
            //Wrong server type connected to
            //Throw connection error
            throw HiveJDBCCommonDriver.s_HiveMessages.
                    createGeneralException(HiveJDBCMessageKey.CONN_SESSION_ERR.name(),
                            "Incorrect Server Type Connected To.");
        }
    }
}
