/*
 * Implements the SQL Server side of a JDBC connection. It declares the driver's connection
 * properties, checks and parses them into fields that statements and elements read, then opens a
 * TdsConnection, logs in and asks the server for precision, engine edition and cursor-on-commit
 * behaviour. connect reads flags that validateProperties sets, so validation has to run first.
 * Transactions, savepoints, isolation and database changes either send SQL through one-off
 * TdsRequest objects or, on TDS version 3 and above, write binary packet type 14 requests whose
 * first short selects the operation. Impersonation keeps a stack of database names and a depth
 * counter so each EXECUTE AS can be undone by REVERT in reverse order.
 */
package com.ralrerix.jdbc.sqlserver;

import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.sqlserver.tds.TdsConnection;
import com.ralrerix.jdbc.sqlserver.tds.TdsLoginRequest;
import com.ralrerix.jdbc.sqlserver.tds.TdsMessage;
import com.ralrerix.jdbc.sqlserver.tds.TdsRequest;
import com.ralrerix.jdbc.sqlserver.tds.TdsScale;
import com.ralrerix.jdbc.sqlserver.tds.TdsSession;
import com.ralrerix.jdbc.sqlserverbase.BaseBulkLoad;
import com.ralrerix.jdbc.sqlserverbase.BaseColumnDescription;
import com.ralrerix.jdbc.sqlserverbase.BaseConnection;
import com.ralrerix.jdbc.sqlserverbase.BaseElement;
import com.ralrerix.jdbc.sqlserverbase.BaseElementDescriptor;
import com.ralrerix.jdbc.sqlserverbase.BaseEscapeTranslator;
import com.ralrerix.jdbc.sqlserverbase.BaseImplConnection;
import com.ralrerix.jdbc.sqlserverbase.BaseImplDatabaseMetaData;
import com.ralrerix.jdbc.sqlserverbase.BaseImplExtension;
import com.ralrerix.jdbc.sqlserverbase.BaseImplStatement;
import com.ralrerix.jdbc.sqlserverbase.DriverProperties;
import com.ralrerix.jdbc.sqlserverbase.ExceptionFactory;
import com.ralrerix.jdbc.sqlserverbase.PropertyDescriptors;
import com.ralrerix.sqlserverutil.UtilException;

import java.net.Socket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.LinkedList;
import java.util.Properties;

/**
 * SQL Server implementation connection: reads the connection properties,
 * logs in over TDS and handles transactions, savepoints and impersonation.
 */

final public class SQLServerImplConnection extends BaseImplConnection
{
	private static String footprint = "$Revision: #16 $" ;

	/**
	 * Live protocol connection, created in connect and replaced by the one the login moved to, if
	 * any; every request, statement and session built here receives it. It is null until connect
	 * runs, which close and getDatabaseName test for.
	 */
	TdsConnection tdsConnection;
	
	/**
	 * Set in connect from selectMethod: true only when the value is "cursor" in any case.
	 */
	boolean useCursor;

	/**
	 * True if transactionMode is "implicit" (the default).
	 */
	boolean implicitTransactions;

	/**
	 * 0 = no describe; 1 = describe if string; 2 = describe if date/time;
	 * 3 = describe if XML; 4 = describe if binary; 5 = describe all
	 */
	int inputDescribeMode;
	/**
	 * Same coding as inputDescribeMode, taken from describeOutputParameters; unlike the input
	 * side, connect can set it to 3 or 4.
	 */
	int outputDescribeMode;
	
	int flags;
	
	/**
	 * Starts at unlimited (Integer.MAX_VALUE), set in the constructor.
	 */
	int maxLength;
	public static int unlimited = Integer.MAX_VALUE;
	
	int maxPrecision = -1;

	/**
	 * Streams of tdsConnection, replaced together with it after a redirected login; each
	 * TdsRequest and TdsSession built in this class is given them.
	 */
	public TdsInput tdsInput;
	public TdsOutput tdsOutput;
	
	/**
	 * Changed only when useServerSideUpdatableCursors is present: "true" in any case turns it on,
	 * any other value turns it off.
	 */
	public boolean useServerCursors;
	
	/**
	 * If false don't compute column names.
	 */
	public boolean computeColumnNames;

	/**
	 * 0 by default; connect sets 1 when lockingMode is "optimistic" in any case.
	 */
	public int lockingMode;
	
	/**
	 * If true always send a result back if a trigger is fired
	 */
	boolean alwaysReportTriggerResults;

	/**
	 * String type to use for input parameters:
	 * <br>0 - use nvarchar
	 * <br>1 - use varchar
	 */
	int inputStringType;

	/**
	 * String type to use for output parameters:
	 * <br>0 - use nvarchar
	 * <br>1 - use varchar
	 */
	public int outputStringType;

	/**
	 * Marks that a non-empty codePageOverride forced varchar input strings; connect adds warning
	 * 7016 naming stringInputParameterType while it is true.
	 */
	boolean codePageOverrideSet;
	/**
	 * Set when describeInputParameters and the older describeParameters were both given; connect
	 * then adds warning 7016 naming describeParameters.
	 */
	boolean describeParametersSet;
	/**
	 * Number of EXECUTE AS levels in force; impersonate adds one per call and each REVERT written
	 * by the unwinding loops removes one.
	 */
	private int impersonationDepth = 0;
	/**
	 * Database name that impersonate and revertImpersonation track as current, updated whenever
	 * they add a USE to the batch.
	 */
	private String currentUser;
	/**
	 * Database name at the first impersonate call; it seeds the bottom of impersonationStack, and
	 * the unwinding loops never pop that entry.
	 */
	private String originalUser;
	/**
	 * Created on the first impersonate call; its size stays one more than impersonationDepth, so
	 * getLast after removeLast always finds an entry while unwinding.
	 */
	private LinkedList impersonationStack = null; //elements of this stack are database names
	/**
	 * Packet size used when packetSize is absent, -1, above 63 or not a number.
	 */
	private static int defaultPacketSize = 32767;
	
   /**
    * java.sql.Types value used to describe XML columns
    */
	public short xmlDescribeType;
	
	/**
	 * 72 if the protocolVersion property is "7.2", otherwise -1.
	 */
	public int protocolVersion = -1;
	
	/**
	 * Default scale for OUT parameters of type decimal or numeric
	 */
	public int defaultScale;

	/**
	 * True only when fullyProcessReply is "true" in any case.
	 */
	public boolean fullyProcessReply; 
	
	/**
	 * truncates fractional seconds beyond 3 digits
	 */
	public boolean truncateFractionalSeconds;

	/**
	 * Retrieves SQL Server Time With Fractional Seconds as TIME data type
	 */
	public boolean fetchTwfsAsTime;
	
	/**
	 * Retrieves SQL Server DATETIMEOFFSET as TIMESTAMP data type
	 */
	public boolean fetchDateTimeOffsetAsTimestamp;

	/**
	 * Bit field of the options for the bulk load process
	 **/
	public int bulkLoadOptions;
	
	/**
	 * Suppress connection time informational warnings
	 */
	public boolean suppressConnectionWarnings;
	
	/**
	 * Set to false near the start of the network part of connect and to true as its last step, so
	 * it stays false if login or any probe throws.
	 */
	public boolean initialized;
	
	/**
	 * Defaults to true; only the value "false" (any case) for sendTimestampEscapeAsString turns it
	 * off.
	 */
	public boolean sendTimestampEscapeAsString;
	
	/**
	 * Input parameter date/time type: 0 - auto; 1 - datetime; 2 - datetimeoffset
	 */
	public int dateTimeInputType;
	
	/**
	 * Output parameter date/time type: 0 - auto; 1 - datetime; 2 - datetimeoffset
	 */
	public int dateTimeOutputType;
	
	/**
	 * If this is set to true then the driver will allow the port number to be specified when a named instance of the server is provided. By default the port number should not be provided if a named instance is used.
	 */
	public boolean allowPortWithNamedInstance = false;
	
	/**
	 * Result of SERVERPROPERTY('EngineEdition'), queried only for server version 11 and above,
	 * otherwise left at -1. The value 5 makes setDatabase do nothing, turns impersonation off and
	 * makes XA connections fail in connect.
	 */
	private int engineEdition = -1;

    public  StringBuilder		sqlBuffer = new StringBuilder( 50 );
	public boolean   	pendingFlag = false;	
	
	/**
	 * True if the "applicationIntent" property is READONLY
	 */
	public boolean readOnlyIntent;
	
	/**
	 * Service principal name supplied through the "servicePrincipalName" property
	 */
	public String servicePrincipalName;
		
	public int getEngineEdition() {
		return engineEdition;
	}
		
	/**
	 * Seeds base-class defaults: string literals use single quotes, identifiers are quoted and
	 * maxLength starts unlimited.
	 */
	public SQLServerImplConnection()
	{
		super.quoteChar = '\'';
		super.quoteIdentifiers = true;
		maxLength = unlimited;
		super.defaultTransactionIsolation = 4;
	}

	/**
	 * Registers each property with name, description, default, allowed choices (null for free
	 * text) and a final flag that is true only for serverName. The choice strings are the values
	 * connect and validateProperties compare against, so a new choice has no effect until a branch
	 * there tests for it.
	 */
	@Override
	protected void defineProperties( PropertyDescriptors props )
	{

		props.add( "user", "Login ID", "", null,
						 false );

		props.add( "password", "Login Password", "", null,
						 false );

		props.add( "databaseName", "Database name", "", null,
						 false );

		props.add( "serverName", "Server name", "", null,
						 true );

		props.add( "portNumber", "Port number", "1433", null,
						 false );

		props.add( "selectMethod", "Select Method", "direct",
						 new String[] { "cursor", "direct" }, false );
		
		// Shared choice lists: exists serves the boolean properties and stringParTypes both string
		// parameter directions.
		String[] exists = new String[] { "false", "true" };
		String[] stringParTypes = new String[] { "nvarchar", "varchar" };

		props.add( "stringInputParameterType",
						 "Send String parameters type",
						 "nvarchar", stringParTypes, false );
		props.add( "stringOutputParameterType",
			         "Receive string parameter type",
			         "nvarchar", stringParTypes, false );
		
		String[] dateTimeTypes = new String[] { "auto", "datetime", "datetimeoffset" };
		props.add("dateTimeInputParameterType", "Send Date/Time/Timestamp parameters type", "auto", dateTimeTypes, false);
    	props.add("dateTimeOutputParameterType", "Receive Date/Time/Timestamp parameter type", "auto", dateTimeTypes, false);
    	
		props.add( "useServerSideUpdatableCursors",
						 "Use SQLServer native cursors for result set updatabality",
						 "false", exists, false );

		props.add( "programName", "Name of the application program",
						 "", null, false );

		props.add( "hostProcess", "Workstation process ID number", "0",
						 null, false );

		props.add( "netAddress", "Workstation's network interface card address",
						 "000000000000", null, false );

		props.add( "WSID", "Workstation's ID", "", null, false );

		props.add( "codePageOverride",
						 "Code page override",
						 "", null, false );
		
		props.add( "alwaysReportTriggerResults",
						 "Always Report Trigger Results",
						 "false", exists, false );

		props.add( "authenticationMethod",
						 "Authentication method used to connect",
						 "auto", new String[] { 
						 		"auto", "Kerberos", "NTLM", "NTLMJava",
								"NTLM2Java", "UserIdPassword", "type4", "type2", "none" },
						 false );

		// The default "-1" is the value connect turns into the 32767-byte default packet size.
		props.add( "packetSize", "Packet size", "-1", null, false );

		props.add( "enableCancelTimeout",
						 "Enable Cancel Timeout",
						 "false", null, false);
		
		props.add("snapshotSerializable",
						"Determines the meaning of the TRANSACTION_SERIALIZABLE "
								+ "transaction isolation level",
						"false", null, false);
		
		props.add( "transactionMode",
						 "Transaction mode when autocommit is off",
						 "implicit", new String[] { "implicit", "explicit" },
						 false );

		props.add( "describeInputParameters",
						 "Determines how input parameters are sent to the server",
						 "noDescribe", 
						 new String[] { 
                          "noDescribe", 
                          "describeIfString", 
                          "describeIfDateTime",
                          "describeAll" }, 
						 false );

		props.add( "describeOutputParameters",
						 "Determines how output parameters are received from the server",
						  "noDescribe",
						  
						 new String[] { "noDescribe",
			                             "describeIfString",
			                             "describeIfDateTime",
			                             "describeIfXML",
			                             "describeIfBinary",
			                             "describeAll" }, 
						 false );
		
		// SSL support
		props.add("encryptionMethod",
				"Specifies the driver encryption method. The encryption method determines whether " +
					"the driver encrypts and decrypts the data sent between the driver and the database server.",
				"NoEncryption", new String[] { "NoEncryption", "SSL", "RequestSSL", "LoginSSL"}, 
		        		false /* default is false*/);

		props.add("trustStore",
				"An override of javax.net.ssl.trustStore",
				"", null, false);
		props.add("trustStorePassword",
				"An override of javax.net.ssl.trustStorePassword",
				"", null, false);
		
		props.add("validateServerCertificate",
				"Specifies whether the driver will validate the server certificate " +
					"returned by the database server.",
				"true", null, false);
		
		props.add("hostNameInCertificate",
				"Specifies the name the driver will use to compare with the Common Name in the " + 
					"certificate returned by the database server during the SSL session establishment.",
			    "", null, false); 

		props.add("XMLDescribeType",
				"Specify whether the driver describes XML columns as LONGVARCHAR or LONGVARBINARY",
				"", new String[]{"LONGVARCHAR", "LONGVARBINARY", ""}, 
				false /*It is NOT required*/);
		
		props.add("longDataCacheSize",
				"Specifies the maximum amount of memory, in kilobytes, the driver will use to buffer long data",
				"2048", null, false);
		
		props.add("defaultScale",
				"Specifies the default scale for decimal or numeric output parameters",
				"4", null, false);
		
		props.add("fetchTWFSasTime",
				"Allows column values with the TIME with fractional seconds (TWFS) data type " +
				"(SQL Server 2008 or higher) to be returned as a JDBC TIME data type.",
				"false", exists, false);
		
		props.add("fetchTSWTZasTimestamp",
				"Allows column values with the DATETIMEOFFSET data type " +
				"(SQL Server 2008 or higher) to be returned as a JDBC TIMESTAMP data type.",
				"false", exists, false);
		
		props.add("truncateFractionalSeconds",
				"Determines whether the driver will truncate literal and parameterized " +
				"timestamp values to have only 3 fractional seconds.",
				"true", exists, false);
		
		props.add("bulkLoadOptions",
				"Toggles various options for the bulk load process.",
				"2", null, false);

		props.add("suppressConnectionWarnings",
				"Suppress the informational warnings at connect time.",
				"false", exists, false);
        
		props.add("domain",
				"Domain to be used for the 'ntlmjava' authentication method.",
				null, null, false);
	
		props.add( "applicationIntent",
				 "Applications read intent",
				 "READWRITE", 
				 new String[] { "READONLY", "READWRITE" },
				 false );
	}
	
	
	/**
	 * Works on the raw DriverProperties and records results in fields for connect. Input string
	 * type: without stringInputParameterType, sendStringParametersAsUnicode "false" selects
	 * varchar (1) and anything else nvarchar (0); "nvarchar" with a non-empty codePageOverride
	 * still selects varchar and sets codePageOverrideSet; any other value selects varchar.
	 */
	@Override
	public void  validateProperties( DriverProperties driverProps,
			BaseConnection connection, ExceptionFactory errMgr) 
		throws SQLException
	{
		codePageOverrideSet = false;
		String propstring = driverProps.getProperty("stringInputParameterType");
		if(propstring == null){
			propstring = driverProps.getProperty( "sendStringParametersAsUnicode" );
			if (propstring != null &&
					propstring.equalsIgnoreCase("FALSE")) {
				inputStringType = 1;
			} else {
				inputStringType = 0;
			}
		} else if (propstring.equalsIgnoreCase("nvarchar")){
			String override = driverProps.getProperty("codePageOverride");
			if(override == null || override.length() == 0){
				inputStringType = 0;
			} else{
				inputStringType = 1;
				codePageOverrideSet = true;
			}
			
		} else {
			inputStringType = 1;
		}
		codePageOverrideSet = false;
		// The older describeParameters is copied into describeInputParameters only when the newer
		// property is absent, and only for noDescribe (any case) or describeIfString (exact case);
		// other values are dropped. When both are present the newer one wins and
		// describeParametersSet records that for a warning.
		String describeParameters = driverProps.getProperty( "describeParameters" );
		
		if (driverProps.getProperty( "describeInputParameters" ) == null)
		{
			if (describeParameters != null)
			{
				if (describeParameters.equalsIgnoreCase( "noDescribe" ))
					driverProps.setProperty( "describeInputParameters", "noDescribe" );
				else if (describeParameters.equals( "describeIfString" ))
					driverProps.setProperty( "describeInputParameters", "describeIfString" );
			}
		}
		else if (describeParameters != null)
			this.describeParametersSet = true;

		// Boolean.valueOf gives true only for "true" in any case, so any other text leaves the
		// field false.
		String portWithInstance =  driverProps.getProperty( "allowPortWithNamedInstance" );		
		if( portWithInstance!= null )
			allowPortWithNamedInstance = Boolean.valueOf(portWithInstance);
		
		// A port number may not be combined with a named instance unless explicitly allowed
		String serverName = driverProps.getProperty( "serverName" );
		
		// A backslash in serverName marks a named instance; with any non-empty portNumber that
		// throws error 7028 with SQL state 08001 unless allowPortWithNamedInstance is true.
		// Example: serverName "host\inst" with portNumber "1433" fails, while "host" with "1433"
		// passes.
		if(!allowPortWithNamedInstance )
		{
			if( ( serverName != null) && (serverName.length()>0 ) )
			{
				if (serverName.indexOf( '\\' ) != -1) 
				{
					String portNumber = driverProps.getProperty( "portNumber" );
					if( (portNumber != null) && (portNumber.length() > 0  ) )
					throw errMgr.createWithState( 7028, "08001" );
				}
			}
		}
	}

	@Override
	public BaseEscapeTranslator createEscapeTranslator() throws SQLException
	{
		return new SQLServerEscapeTranslator();
	}

	/**
	 * Refuses bulk load when the metadata reports database major version 7, with error 6179 and
	 * state HY000, the same number connect uses as a warning when it switches bulk load off for
	 * such servers.
	 */
	@Override
	public DDBulkLoad createBulkLoad() throws SQLException
	{
		if (baseConnection.getMetaData().getDatabaseMajorVersion() == 7)
			throw exceptions.createWithState( 6179, 
					"HY000" );

		return new BaseBulkLoad( baseConnection ); 
	}

	@Override
	public BaseImplDatabaseMetaData createMetaData() throws SQLException
	{
		return new SQLServerImplDatabaseMetaData( baseConnection );
	} 	
	
	/**
	 * Builds a session on the current connection and its streams; before connect all three are
	 * null.
	 */
	public TdsSession createTdsSession()
	{
		return new TdsSession(tdsConnection, tdsOutput, tdsInput);
	}

	/**
	 * Sends one SQL batch without a statement and reads no results, using submit mode 3 as the
	 * other commands in this class do (the queries whose rows it reads use 1); server warnings go
	 * into the connection's warnings. Closing the request before returning leaves the shared
	 * streams free for the next call.
	 */
	private final void executeSql(String sql) throws SQLException
	{
		TdsRequest request;
		request = new TdsRequest(tdsConnection, tdsOutput, tdsInput);
		request.setSql( sql );
		request.setStatement( null );
		request.submit( 3, warnings );
		request.close();
	}
	
	/**
	 * Parses the remaining properties into fields, opens and logs in the TdsConnection, then asks
	 * the server for what it needs; those queries must run after the stream swap that follows
	 * login. Most boolean properties are true only for "true" in any case, while
	 * truncateFractionalSeconds and sendTimestampEscapeAsString default to true and turn off only
	 * for "false".
	 */
	@Override
	public void connect() throws SQLException
	{
		String stringOutputType = connectionProperties.getProperty("stringOutputParameterType");
		if(stringOutputType == null){
			outputStringType = 0;
		} else if(stringOutputType.equalsIgnoreCase("nvarchar")){
			outputStringType = 0;
		} else if(stringOutputType.equalsIgnoreCase("varchar")){
			outputStringType = 1;
		} else{
			outputStringType = 0;
		}
		
		String alwaysReport = connectionProperties.getProperty("alwaysReportTriggerResults");
		if(alwaysReport != null &&
			alwaysReport.equalsIgnoreCase("true")){
			alwaysReportTriggerResults = true;
		} else {
			alwaysReportTriggerResults = false;
		}
		
		// Warnings.
		if( codePageOverrideSet )
		{
			String props[] = { "stringInputParameterType" };
			warnings.addWithArguments( 7016, props );
		}
		if( describeParametersSet )
		{
			String props[] = { "describeParameters" };
			warnings.addWithArguments( 7016, props );
		}

		// An unparsable replyBufferSize is ignored and leaves 0, which goes to TdsConnection as
		// the reply buffer size.
		String replyBufferSize = connectionProperties.getProperty("replyBufferSize");
		int rBufSize = 0;
		if (replyBufferSize != null) {
			try {
				rBufSize = Integer.parseInt(replyBufferSize);
			} catch (Exception ex) {
			}
		}
		// packetSize counts 512-byte units: 1 to 63 is shifted left by 9, so 8 gives 4096 and 63
		// gives 32256; 0 is passed through as 0; -1, anything above 63 or non-numeric text falls
		// back to 32767.
		String pktSize = connectionProperties.getProperty("packetSize");
		int pSize = defaultPacketSize; //32767;
		if (pktSize != null) {
			
			try {
				int iSize = Integer.parseInt(pktSize);
				if(iSize == -1 || iSize > 63) {
					pSize = defaultPacketSize; //32767;
				}
				else if(iSize == 0) {
					pSize = 0;
				}
				else {
					pSize = iSize << 9;
				}
			} catch (Exception ex) {
				pSize = defaultPacketSize; //32767;
			}
		}

		// Connection flags from the base connection go to TdsConnection unchanged.
		int connFlag = baseConnection.getConnectionFlags();

		// Determine the select method (i.e. direct or cursor).
		useCursor = connectionProperties.getProperty( "selectMethod" ).equalsIgnoreCase( "cursor" );

		// default is implicit transactions.
		String transactionMode = connectionProperties.getProperty( "transactionMode" );
		// Implicit unless transactionMode is present and is not "implicit"; with "explicit",
		// commit and rollback start the next transaction themselves.
		implicitTransactions = true;			// default value.
		if (transactionMode != null)
			implicitTransactions = transactionMode.equalsIgnoreCase( "implicit" );

		// Determine how input parameters are handled (by default: don't describe
		// any parameters).
		String describeMode = connectionProperties.getProperty( "describeInputParameters" );
		// Input: describeIfString gives 1, describeIfDateTime 2 and describeAll 5; any other text,
		// including describeIfXML and describeIfBinary, leaves 0.
		inputDescribeMode = 0;			// if not set, don't describe input parms
		if (describeMode != null)
		{
			if (describeMode.equalsIgnoreCase( "describeIfString" ))
				inputDescribeMode = 1;
			else if (describeMode.equalsIgnoreCase( "describeIfDateTime" ))
				inputDescribeMode = 2;
			else if (describeMode.equalsIgnoreCase( "describeAll" ))
				inputDescribeMode = 5;
		}

		// Determine how output parameters are handled (by default: don't describe).
		describeMode = connectionProperties.getProperty( "describeOutputParameters" );
		outputDescribeMode = 0;		
		if (describeMode != null)
		{
			if (describeMode.equalsIgnoreCase( "describeIfString" ))
				outputDescribeMode = 1;
			else if (describeMode.equalsIgnoreCase( "describeIfDateTime" ))
				outputDescribeMode = 2;
			else if (describeMode.equalsIgnoreCase( "describeIfXML" ))
				outputDescribeMode = 3;
			else if (describeMode.equalsIgnoreCase( "describeIfBinary" ))
				outputDescribeMode = 4;
			else if (describeMode.equalsIgnoreCase( "describeAll" ))
				outputDescribeMode = 5;
		}

		String computeColumnNamesStr = connectionProperties.getProperty( "computeColumnNames" );
		// Column names are computed unless computeColumnNames is "false" in any case.
		computeColumnNames = true;
		if (computeColumnNamesStr != null)
		{
			if (computeColumnNamesStr.equalsIgnoreCase( "false" ))
				computeColumnNames = false;
		}

		String ssuc = connectionProperties.getProperty( "useServerSideUpdatableCursors" );
		if(ssuc != null){		
			useServerCursors = ssuc.equalsIgnoreCase( "true" );
		}
		
		// Define the output type for XML columns
		String xmlType = connectionProperties.getProperty("XMLDescribeType");	
		
		// An empty or unrecognised XMLDescribeType lets the base connection decide: LONGVARCHAR
		// when describeXmlAsLongVarchar() is true, otherwise Types.SQLXML.
		if( xmlType.equalsIgnoreCase("LONGVARCHAR"))
		{
			xmlDescribeType = Types.LONGVARCHAR;
		}
		else if( xmlType.equalsIgnoreCase("LONGVARBINARY"))
		{
			xmlDescribeType = Types.LONGVARBINARY;   
		}
		else 
		{
			if(baseConnection.describeXmlAsLongVarchar()){
				xmlDescribeType = Types.LONGVARCHAR;
			}
			else{
				xmlDescribeType = Types.SQLXML;
			}
		}

		/// The protocol version
		String protocolVerStr = connectionProperties.getProperty("protocolVersion");
		// Only the exact text "7.2" sets 72; anything else leaves -1, which isProtocolVersionUnset
		// reports.
		if (protocolVerStr != null && protocolVerStr.equals("7.2"))
		{
			protocolVersion = 72;
		}

		// Default scale 
		String defaultScaleStr = connectionProperties.getProperty("defaultScale");
		// A negative or unparsable defaultScale falls back to 4: "-1" and "abc" both give 4, "6"
		// gives 6.
		defaultScale = 4;
		if (defaultScaleStr != null)
		{
			
			try {
				defaultScale = Integer.parseInt(defaultScaleStr);
				if(defaultScale < 0 ){
					defaultScale = 4;
				}
			} catch (Exception ex) {
				defaultScale = 4;
			}
		}

		String fullyProcessReplyStr = connectionProperties.getProperty("fullyProcessReply");
		if (fullyProcessReplyStr != null &&
				fullyProcessReplyStr.equalsIgnoreCase("true"))
		{
			fullyProcessReply = true;
		} else {
			fullyProcessReply = false;
		}

		String fetchTWFSasTimeStr = connectionProperties.getProperty("fetchTWFSasTime");
		if (fetchTWFSasTimeStr != null &&
				fetchTWFSasTimeStr.equalsIgnoreCase("true"))
		{
			fetchTwfsAsTime = true;			
		} else {
			fetchTwfsAsTime = false;
		}
		
		String fetchTSWTZasTimestampStr = connectionProperties.getProperty("fetchTSWTZasTimestamp");
		if (fetchTSWTZasTimestampStr != null &&
				fetchTSWTZasTimestampStr.equalsIgnoreCase("true"))
		{
			fetchDateTimeOffsetAsTimestamp = true;			
		} else {
			fetchDateTimeOffsetAsTimestamp = false;
		}
		
		String truncateFractionalSecondStr = connectionProperties.getProperty("truncateFractionalSeconds");
		if (truncateFractionalSecondStr != null &&
				truncateFractionalSecondStr.equalsIgnoreCase("false"))
		{
			truncateFractionalSeconds = false;			
		} else {
			truncateFractionalSeconds = true;
		}
	
		String bulkLoadOptionsStr = connectionProperties.getProperty("bulkLoadOptions");
		// bulkLoadOptions is 0 when absent, negative or unparsable, otherwise the parsed bit
		// field.
		bulkLoadOptions = 0;
		if (bulkLoadOptionsStr != null)
		{
			
			try {
				bulkLoadOptions = Integer.parseInt(bulkLoadOptionsStr);
				if(bulkLoadOptions < 0 ){
					bulkLoadOptions = 0;
				}
			} catch (Exception ex) {
				bulkLoadOptions = 0;
			}
		}
		
		String suppressConnectionWarningsStr = connectionProperties.getProperty("suppressConnectionWarnings");
		if (suppressConnectionWarningsStr != null &&
				suppressConnectionWarningsStr.equalsIgnoreCase("true"))
		{
			suppressConnectionWarnings = true;			
		} else {
			suppressConnectionWarnings = false;
		}
		
		String timestampEscAsStr = connectionProperties.getProperty("sendTimestampEscapeAsString");
		if (timestampEscAsStr != null &&
				timestampEscAsStr.equalsIgnoreCase("false"))
		{
			sendTimestampEscapeAsString = false;
		} else {
			sendTimestampEscapeAsString = true; // this is the default
		}
		
		// default is auto (0)
		String dateTimeInputTypeStr = connectionProperties.getProperty("dateTimeInputParameterType");
		// datetime gives 1 and datetimeoffset 2 (any case); absent or other text stays 0, meaning
		// auto. The output side below uses the same coding.
		dateTimeInputType = 0;
		if(dateTimeInputTypeStr != null) {
			if (dateTimeInputTypeStr.equalsIgnoreCase("datetime")) {
				dateTimeInputType = 1;
			} else if (dateTimeInputTypeStr.equalsIgnoreCase("datetimeoffset")) {
				dateTimeInputType = 2; 
			}
		}
		
		String dateTimeOutputTypeStr = connectionProperties.getProperty("dateTimeOutputParameterType");
		dateTimeOutputType = 0;
		if(dateTimeOutputTypeStr != null) {
			if (dateTimeOutputTypeStr.equalsIgnoreCase("datetime")) {
				dateTimeOutputType = 1;
			} else if (dateTimeOutputTypeStr.equalsIgnoreCase("datetimeoffset")) {
				dateTimeOutputType = 2; 
			}
		}
		
		String applicationIntentStr = connectionProperties.getProperty("applicationIntent");
		// readOnlyIntent changes only when applicationIntent is present: READONLY in any case sets
		// it, any other value clears it.
		if(applicationIntentStr != null)
		{
			if(applicationIntentStr.equalsIgnoreCase( "READONLY" ))
			{
				readOnlyIntent = true;
			}
			else
			{
				readOnlyIntent = false;
			}
		}
		
		String servicePrincipalNameStr = connectionProperties.getProperty("servicePrincipalName");
		if(servicePrincipalNameStr!=null)
		{
			servicePrincipalName = servicePrincipalNameStr;
		}
		initialized = false;
		
		// The password is turned into a String only when one was supplied; otherwise null goes to
		// TdsConnection.
		String password = null;
		if(connectionProperties.hasPassword())
			password = new String(connectionProperties.getPassword());

		// TdsConnection gets the parsed reply buffer and packet sizes along with raw property
		// strings and the shared warnings and exception factory; its streams are read back right
		// after.
		tdsConnection = new TdsConnection(connectionProperties.getProperty( "serverName" ),
				connectionProperties.getProperty( "portNumber" ),
				password,
				connectionProperties.getProperty( "authenticationMethod" ),
				connectionProperties.getProperty( "encryptionMethod" ),
				rBufSize,
				pSize,
				connFlag,
				connectionProperties.getProperty( "codePageOverride" ),
				connectionProperties,
				warnings, exceptions, baseConnection);
		
		tdsInput = tdsConnection.getInput();
		tdsOutput = tdsConnection.getOutput(); 
		
		// A non-empty clientHostName replaces WSID as the workstation ID sent at login.
		String wsid = connectionProperties.getProperty( "WSID" );		
		String clientHost = connectionProperties.getProperty( "clientHostName" );
		if(clientHost != null && clientHost.length() != 0)
			wsid = clientHost;
		
		
		TdsLoginRequest loginReq = new TdsLoginRequest(tdsConnection, 
				tdsOutput, tdsInput, warnings,
				tdsConnection.getLoginContext(), 
				connectionProperties.getProperty( "databaseName" ),
				connectionProperties.getProperty( "applicationName" ),
				connectionProperties.getProperty( "programID" ),
				connectionProperties.getProperty( "netAddress" ),
				wsid,
				connectionProperties);
		
		// Every step after this issues requests, so when the login ends on another connection the
		// old streams are closed and the new connection's streams are taken before
		// queryMaxPrecision and the later queries run.
		loginReq.login(null);
		// the login may have moved to another connection
		if (tdsConnection != ((TdsMessage) loginReq).connection) 
		{
			tdsOutput.close();  
			tdsInput.close();   
			
			tdsConnection = ((TdsMessage) loginReq).connection;
			
			tdsOutput = tdsConnection.getOutput();
			tdsInput = tdsConnection.getInput();
		}
		
		// supportsVersion9Features is a base-class flag set for server version 9 and above;
		// setTransactionIsolation and supportsImpersonation make their own version checks.
		if (tdsConnection.getServerVersion() >= 9) 
		{	
			supportsVersion9Features = true;
		}
		
		// Runs on the final streams; if the query fails, 28 is stored and connect goes on.
		queryMaxPrecision();
		
		lockingMode = 0;
		
		// Get the Locking mode from UseProperties
		String lockingModeString = connectionProperties.getProperty("lockingMode");
		if (lockingModeString != null)
		{
			try{
				if (lockingModeString.equalsIgnoreCase("optimistic")){
					lockingMode = 1;
				}
			} catch (Exception ex) {
			}
		}

		
		// bulk load is not available on version 7 servers
		if(tdsConnection.getServerVersion() == 7)
		{
			// On a version 7 server bulk load is switched off with warning 6179 instead of failing
			// the connect; createBulkLoad throws the same number later.
			if (baseConnection.bulkLoadEnabled)
			{
				baseConnection.bulkLoadEnabled = false;						
				warnings.add(6179);								
			}
		}	
		
		// Below server version 11 engineEdition stays -1, so none of the comparisons with 5 can
		// match there.
		if (tdsConnection.getServerVersion() >= 11)
			queryEngineEdition();
		
		// An XA connection to engine edition 5 is rejected with error 7029 after login has already
		// succeeded.
		if (xaConnection) {
			if (engineEdition == 5)
				throw exceptions.create( 7029 );
		}
		
		// Sets the default holdability from the current database's option; it runs last among the
		// queries, and initialized only becomes true after it succeeds.
		checkCursorsOnCommit();
		
		initialized = true;
	}
	
	/**
	 * Closes the protocol connection if connect created one; an instance that never connected has
	 * nothing to close.
	 */
	@Override
	public void close() throws SQLException
	{
		if (tdsConnection != null)
			tdsConnection.close();
	}

	/**
	 * Statements get the tdsConnection current at creation time and the shared exception factory.
	 */
	@Override
	protected BaseImplStatement createImplStatement( int resultSetType, 
			int resultSetConcurrency ) throws SQLException
	{
		return new SQLServerImplStatement( tdsConnection, 
				resultSetType, 
				resultSetConcurrency, exceptions );
	}

	@Override
	public int getConnectionType()
	{
		return 1;
	}
	
	/**
	 * Opens a transaction in one of three ways: implicit mode turns IMPLICIT_TRANSACTIONS on;
	 * explicit mode on TDS below 3 sends BEGIN TRAN as SQL; otherwise it writes a packet type 14
	 * request with operation 5 and two zero bytes. Only implicit mode records
	 * implicitTransactionsOn, which enableAutoCommit clears.
	 */
	@Override
	protected void beginTransaction() throws SQLException
	{
		if (implicitTransactions)
			executeSql("SET IMPLICIT_TRANSACTIONS ON");
		else if (tdsConnection.getTdsVersion() < 3)
		{
			executeSql("BEGIN TRAN");
		}
		else
		{
			TdsRequest request = new TdsRequest(tdsConnection, tdsOutput, tdsInput);
			request.packetWriter.packetType = 14;
			try {
				request.packetWriter.writeShort( 5 );	// BEGIN TRAN
				request.packetWriter.writeByte( 0 );
				request.packetWriter.writeByte( 0 );
			}
			catch (UtilException ex) {
				throw exceptions.convert( ex );
			}
			request.setStatement( null );
			request.submit( 3, warnings );
			request.close();
		}
		if (implicitTransactions)
			tdsConnection.implicitTransactionsOn = true;
	}
	
	/**
	 * Builds the binary transaction request used on TDS 3 and above. isolationLevelFlag takes
	 * java.sql.Connection level values and maps them to the byte the packet carries: 1 to 1, 2 to
	 * 2, 4 to 3, 8 to 4 (or 5 when snapshotSerializable is "true"), 16 to 5, and 0 or unknown to
	 * 0. The second boolean asks for a new transaction at that isolation after the current one
	 * ends.
	 */
	private final void setTransaction(boolean commit, boolean rollback, 
				int isolationLevelFlag, String name)
								throws SQLException
	{
        int iso = 0;

		if (isolationLevelFlag != 0) {
			switch (isolationLevelFlag) {
			case 1:
				iso = 1;
				break;
			case 2:
				iso = 2;
				break;
			case 4:
				iso = 3;
				break;
			case 8:
				String propString = connectionProperties.getProperty("snapshotSerializable");
				if (propString != null && propString.equalsIgnoreCase("true")) {
					iso = 5;
				}
				else
					iso = 4;
				break;
			case 16:
				iso = 5;
				break;
			default:
				break;
			}
		}
		
		TdsRequest request;
		try {
			// With an open transaction (non-zero descriptor) it writes operation 7 for commit or 8
			// otherwise, the optional name, then either the new-transaction block or a single 0
			// byte. Without one, nothing is ended; a BEGIN TRAN is sent only when a new
			// transaction was asked for, and otherwise no request goes out.
			if (tdsConnection.transactionDescriptor != 0) {
				request = new TdsRequest(tdsConnection, tdsOutput, tdsInput);
				request.packetWriter.packetType = 14;
				request.packetWriter.writeShort( commit ? 7 : 8 );
				// names are truncated to 127 characters
				if (name != null) {     
					// The length byte counts UTF-16 bytes, so a 10-character name writes 20; after
					// cutting to 127 characters the largest value is 254, which still fits the
					// byte.
					int requestNameLength = name.length();
					if (requestNameLength > 127) {
						requestNameLength = 127;
						name = name.substring(0, 127);
					}
					request.packetWriter.writeByte( requestNameLength << 1 );
					request.packetWriter.writeUnicode( name );
				}
				else
					request.packetWriter.writeByte( 0 );
				if ( rollback ) {
					request.packetWriter.writeByte( 1 );	// Begin another transaction after commit/rollback
					request.packetWriter.writeByte( iso );
					request.packetWriter.writeByte( 0 );
				}
				else
					request.packetWriter.writeByte( 0 );
				request.setStatement( null );
				request.submit( 3, warnings );
				request.close();
			}
			else if ( rollback ) {
				request = new TdsRequest(tdsConnection, tdsOutput, tdsInput);
				request.packetWriter.packetType = 14;
				request.packetWriter.writeShort( 5 );	// BEGIN TRAN
				request.packetWriter.writeByte( 0 );
				request.packetWriter.writeByte( 0 );
				request.setStatement( null );
				request.submit( 3, warnings );
				request.close();
			}	
		}
		catch (UtilException ex) {
			throw exceptions.convert( ex );
		}
	}
	

	@Override
	protected void commit() throws SQLException
	{
		if (implicitTransactions)
		{
			if (tdsConnection.getTdsVersion() < 3)
				executeSql("IF @@TRANCOUNT > 0 COMMIT TRAN");
			else
				setTransaction(true, false,  0, null);
		}
		else
		{
			if (tdsConnection.getTdsVersion() < 3)
				executeSql("IF @@TRANCOUNT > 0 COMMIT TRAN BEGIN TRAN");
			else 
				setTransaction(true, true, 0, null);
			
		}
	}

	/**
	 * Same split as commit, with rollback instead; in explicit mode a fresh transaction follows
	 * the rollback.
	 */
	@Override
	protected void rollback() throws SQLException
	{
		if (implicitTransactions)
		{
			if (tdsConnection.getTdsVersion() < 3)
				executeSql("IF @@TRANCOUNT > 0 ROLLBACK TRAN");
			else
				setTransaction(false, false,  0, null);
		}
		else
		{
			if (tdsConnection.getTdsVersion() < 3)
				executeSql("IF @@TRANCOUNT > 0 ROLLBACK TRAN BEGIN TRAN");
			else
				setTransaction(false, true,  0, null);
		}
	}

	/**
	 * Rolls back to the named savepoint without starting a new transaction: as SQL on TDS below 3,
	 * otherwise through setTransaction, which sends nothing when no transaction descriptor is
	 * known.
	 */
	@Override
	protected void rollbackToSavepoint( String savepointName ) throws SQLException
	{
		if (tdsConnection.getTdsVersion() < 3)
			executeSql("IF @@TRANCOUNT > 0 ROLLBACK TRAN " + savepointName);
		else
			setTransaction(false, false, 0, savepointName);
	}

	/**
	 * Makes sure a transaction exists and then saves under savepointName. On TDS 3 and above one
	 * request object first sends BEGIN TRAN when no descriptor is known, then sends operation 9
	 * with the name, whose length and cut-off follow the same rules as in setTransaction.
	 */
	@Override
	protected void setSavepoint( String savepointName ) throws SQLException
	{
		// With implicit transactions and option bit 2 set, make sure a transaction is open before saving
		if (implicitTransactions &&
				(baseConnection.transactionOptions & 2) > 0)
			executeSql("IF @@TRANCOUNT = 0 BEGIN BEGIN TRAN COMMIT END; SAVE TRAN " + savepointName);

		else if (tdsConnection.getTdsVersion() < 3)
			executeSql("IF @@TRANCOUNT = 0 BEGIN TRAN ; SAVE TRAN " + savepointName);
		else
		{
			TdsRequest request = new TdsRequest(tdsConnection, tdsOutput, tdsInput);
			// start a transaction first if none is known to be open
			if(tdsConnection.transactionDescriptor == 0) {
				try {
					request.packetWriter.packetType = 14;
					request.packetWriter.writeShort( 5 );	// BEGIN TRAN
					request.packetWriter.writeByte( 0 );
					request.packetWriter.writeByte( 0 );
				}
				catch (UtilException ex) {
					throw exceptions.convert( ex );
				}
				request.setStatement( null );
				request.submit( 3, warnings );
				request.close();
			}	
			try {
				request.packetWriter.packetType = 14;
				request.packetWriter.writeShort( 9 );	// SAVE TRAN
				// names are truncated to 127 characters
				if (savepointName != null) {     
					int requestNameLength = savepointName.length();
					if (requestNameLength > 127) {
						requestNameLength = 127;
						savepointName = savepointName.substring(0, 127);
					}
					request.packetWriter.writeByte( requestNameLength << 1 );
					request.packetWriter.writeUnicode( savepointName );
				}
				else
					request.packetWriter.writeByte( 0 );
				request.setStatement( null );
				request.submit( 3, warnings );
				request.close();
			}
			catch (UtilException ex) {
				throw exceptions.convert( ex );
			}
		}
	}

	/**
	 * Ends any open transaction when autocommit is turned back on. Implicit mode, or any mode on
	 * TDS below 3, commits through guarded SQL and turns IMPLICIT_TRANSACTIONS off; explicit mode
	 * on newer TDS commits with operation 7 only when a descriptor shows an open transaction.
	 */
	@Override
	protected void enableAutoCommit() throws SQLException
	{
		if (implicitTransactions || tdsConnection.getTdsVersion() < 3)
			executeSql("IF @@TRANCOUNT > 0 COMMIT TRAN SET IMPLICIT_TRANSACTIONS OFF");
		else 
		{
			if(tdsConnection.transactionDescriptor != 0)
			{
				try{
					TdsRequest request = new TdsRequest(tdsConnection, tdsOutput, tdsInput);
					request.packetWriter.packetType = 14;
					request.packetWriter.writeShort( 7 );	// COMMIT TRAN
					request.packetWriter.writeByte( 0 );
					request.packetWriter.writeByte( 0 );
					request.setStatement( null );
					request.submit( 3, warnings );
					request.close();
				}
				catch (UtilException ex) {
						throw exceptions.convert( ex );
				}
			}
		}
		// The SQL Server setting for implicit transaction is now off; reset the bit explicitly.
		tdsConnection.implicitTransactionsOn = false;
	}

	@Override
	protected int getDefaultTransactionIsolation() throws SQLException
	{
		return Connection.TRANSACTION_READ_COMMITTED;
	}
	
	/**
	 * Asks whether the current database closes cursors on commit, with DATABASEPROPERTY on TDS
	 * version 1 and DATABASEPROPERTYEX otherwise. A NULL answer throws 7011; 1 makes
	 * CLOSE_CURSORS_AT_COMMIT the default holdability and any other value
	 * HOLD_CURSORS_OVER_COMMIT.
	 */
	protected void checkCursorsOnCommit() throws SQLException
	{
		TdsRequest request = new TdsRequest(tdsConnection, tdsOutput, tdsInput);
		
		if (getTdsVersion() == 1) {
			request.setSql("SELECT DATABASEPROPERTY(DB_NAME(), 'IsCloseCursorsOnCommitEnabled')");
		}
		else {
			request.setSql("SELECT DATABASEPROPERTYEX(DB_NAME(), 'IsCloseCursorsOnCommitEnabled')");
		}
		request.setStatement( null );
		request.submit( 1, null );
		request.nextRow( null );
		request.getColumnAs( 1, Types.INTEGER );
		if (request.getColumn( 1 ).data.isNull())
			throw exceptions.create( 7011 );
		int data = request.getColumn( 1 ).data.getInt( exceptions );
		request.close();
		if(data == 1)
			setDefaultHoldability(ResultSet.CLOSE_CURSORS_AT_COMMIT);
		else
			setDefaultHoldability( ResultSet.HOLD_CURSORS_OVER_COMMIT );
	}
	
	/**
	 * With an open transaction on TDS 3 and above and no XA, the level changes by committing and
	 * starting a new transaction at the new level through setTransaction. Otherwise it sends SET
	 * TRANSACTION ISOLATION LEVEL; SNAPSHOT, chosen by level 16 or by 8 with snapshotSerializable
	 * "true", needs server version 9 or above and otherwise throws 7023.
	 */
	@Override
	protected void setTransactionIsolation( int level ) throws SQLException
	{
		if(tdsConnection.getTdsVersion() >= 3 && tdsConnection.transactionDescriptor !=0 && !xaConnection)
			setTransaction(true, true,  level, null); 
		else{
			String sql;
			sql = new String("SET TRANSACTION ISOLATION LEVEL ");
			switch (level)
			{
			case 1:
				sql += "READ UNCOMMITTED";
				break;
			case 2:
				sql += "READ COMMITTED";
				break;
			case 4:
				sql += "REPEATABLE READ";
				break;
			case 8:
				String propString = connectionProperties.getProperty("snapshotSerializable");
				if (propString != null && propString.equalsIgnoreCase("true")) {
					if(tdsConnection.getServerVersion() >= 9)
						sql += "SNAPSHOT";
					else throw exceptions.create( 7023 );
				}
				else
					sql += "SERIALIZABLE";
				break;
			case 16:
				if(tdsConnection.getServerVersion() >= 9)
					sql += "SNAPSHOT";
				else throw exceptions.create( 7023 );
				break;
			default:
				break;
			}
			executeSql(sql);
		}	
	}

	@Override
	protected String getDatabaseName() throws SQLException {
		// before connect (the base logs the open) the database is the one asked for
		return tdsConnection == null ? super.getDatabaseName() : tdsConnection.getDatabaseName();
	}

	/**
	 * Switches database with USE and a bracketed name in which each ']' is doubled, so "a]b"
	 * becomes USE [a]]b]. Does nothing when engineEdition is 5.
	 */
	@Override
	protected void setDatabase( String databaseName ) throws SQLException
	{
		if (engineEdition == 5)
			return;

		TdsRequest request;
		request = new TdsRequest(tdsConnection, tdsOutput, tdsInput);
		request.setSql( "USE [" + escapeQuote(databaseName, "]") + "]" );
		request.setStatement( null );
		request.submit( 3, warnings );
		request.close();
	}

	
	private final void queryMaxPrecision() {
		if(maxPrecision < 0){
			try {
				TdsRequest request;
				request = new TdsRequest(tdsConnection, tdsOutput, tdsInput);
				
				request.setSql( "select @@MAX_PRECISION" );
				request.setStatement( null );
				
				request.submit( 1, null );
				request.nextRow( null );
				request.getColumnAs( 1, Types.INTEGER );
				maxPrecision = request.getColumn( 1 ).data.toInt();
				
				request.close();
			} catch (SQLException ex) {
				maxPrecision = 28;
			}
		}
	}
	/**
	 * Reads SERVERPROPERTY('EngineEdition') as an integer into engineEdition; unlike
	 * queryMaxPrecision, a failure here propagates out of connect.
	 */
	private final void queryEngineEdition() throws SQLException {
			TdsRequest request;
			request = new TdsRequest(tdsConnection, tdsOutput, tdsInput);
			
			request.setSql( "SELECT SERVERPROPERTY ('EngineEdition')" );
			request.setStatement( null );
			
			request.submit( 1, null );
			request.nextRow( null );
			request.getColumnAs( 1, Types.INTEGER );
			engineEdition = request.getColumn( 1 ).data.getInt( null );
			
			request.close();
	}

	// Doubles the given quote character so the value can be embedded in a SQL literal or bracketed name.
	private static String escapeQuote( String value, String quote )
	{
		// Example: "O'Neil" with quote "'" gives "O''Neil"; a null value stays null.
		return value == null ? null : value.replace( quote, quote + quote );
	}
	
	// Maps a server error number to a SQL state, for messages that arrive without one.
    public static String sqlStateForError(int error){
    	// Several error numbers share each state, and any number not listed yields HY000. Example:
    	// 1205 is in the 1205, 1211, 7112 group and returns 40001, while 99 returns HY000.
    	switch(error){
    		case 109:
    		case 110:
    		case 213:
    			return "21S01";
    		case 120:
    		case 121:
    			return "07008";
    		case 168:
    		case 220:
    		case 232:
    		case 236:
    		case 237:
    		case 238:
    		case 240:
    		case 244:
    		case 246:
    		case 248:
    		case 535:
    		case 1007:
    			return "22003";
    		case 170:
    		case 229:
    		case 230:
    			return "42000";
    		case 206:
    		case 235:
    		case 245:
    		case 247:
    		case 249:
    		case 256:
    		case 305:
    		case 409:
    		case 518:
    		case 529:
    			return "22018";
    		case 207:
    		case 1911:
    			return "42S22";
    		case 208:
    		case 239:
    		case 267:
    		case 1906:
    		case 2501:
    		case 2706:
    		case 3701:
    		case 4401:
    		case 4701:
    		case 4902:
    		case 4924:
    			return "42S02";
    		case 210:
    		case 211:
    		case 241:
    		case 242:
    		case 295:
    		case 296:
    		case 517:
    			return "22007";
    		case 221:
    		case 233:
    		case 234:
    		case 272:
    		case 273:
    		case 515:
    		case 544:
    		case 547:
    		case 1505:
    		case 1508:
    		case 2601:
    		case 2615:
    		case 2627:
    		case 3604:
    		case 3605:
    		case 8101:
    			return "23000";
    		case 266:
    		case 628:
    		case 3902:
    		case 3903:
    		case 3906:
    		case 3908:
    		case 6401:
    			return "25000";
    		case 310:
    			return "22025";
    		case 512:
    			return "21000";
    		case 550:
    			return "44000";
    		case 919:
    		case 926:
    		case 3606:
    		case 3607:
    		case 3622:
    		case 5701:
    		case 5703:
    			return "01000";
    		case 1010:
    			return "22019";
    		case 1205:
    		case 1211:
    		case 7112:
    			return "40001";
    		case 1913:
    			return "42S11";
    		case 2705:
    		case 2727:
    		case 4506:
    			return "42S21";
    		case 2714:
    			return "42S01";
    		case 3718:
    			return "42S12";
    		case 4002:
    		case 18456:
    		case 18459:
    			return "28000";
    		case 4019:
    		case 17809:
    		case 18450:
    		case 18458:
    			return "08004";
    		case 4060:
    			return "08001";
    		case 4409:
    		case 4501:
    		case 4502:
    			return "21S02";
    		case 8115:
    		case 8152:
    			return "22001";
    		case 8134:
    			return "22012";
    		case 8153:
    			return "01003";
    		case 16902:
    			return "HY109";
    		case 16916:
    			return "34000";
    		case 16930:
    		case 16931:
    			return "24000";
    		case 16934:
    		case 16947:
    			return "01001";
    		case 40197:
    		case 40501:
    		case 40544:
    		case 40545:
    		case 40549:
    		case 40550:
    		case 40551:
    		case 40552:
    		case 40553:
    		case 40613:
    			return "08S01";
    		default :
    			return "HY000";
    	}
    }

    /**
     * Fixed capability answers: multiple results, binary data and catalogs are supported; arrays
     * are not, and Unicode is not mapped to wide types.
     */
    @Override
    public boolean supportsMultipleResults()
	{
		return true;
	}

	@Override
	public boolean mapsUnicodeToWideTypes()
	{
		return false;
	}

	@Override
	public boolean supportsBinaryData()
	{
		return true;
	}

	@Override
	public boolean supportsArrays()
	{
		return false;
	}

	@Override
	protected boolean supportsCatalogs()
	{
		return true;
	}

	/**
	 * Delegates to the live connection, so it needs connect to have run.
	 */
	public int getTdsVersion()
	{
		return tdsConnection.getTdsVersion();
	}

    @Override
    public void reset() throws SQLException {
        tdsConnection.reset();
    }

    /**
     * Returns the socket of the current connection, which after a redirected login is the new one.
     */
    @Override
    public Socket getSocket() {
        return tdsConnection.socket;
    }
	
    /**
     * Needs server version 9 or above and an engine edition other than 5; below version 11
     * engineEdition stays -1, so only the version counts.
     */
    @Override
    protected boolean supportsImpersonation()
	{
		return engineEdition != 5 && tdsConnection.getServerVersion() >= 9;
	}
    
    /**
     * Runs select suser_sname() and returns its single value as a string; each call is one round
     * trip.
     */
    @Override
    protected String getLoginName() throws SQLException
    {
    	String user = null;
    	TdsRequest request = new TdsRequest(tdsConnection, tdsOutput, tdsInput);
  
    	request.setSql( "select suser_sname()" );
    	request.setStatement( null );
    	request.submit( 1, null );
    	request.nextRow( null );
    	request.getColumnAs( 1, 10 );
    	user = request.getColumn( 1 ).data.getString();
    	request.close();
        return user;
    }
    
	/**
	 * Switches to login userName with EXECUTE AS LOGIN, putting any REVERT and USE statements into
	 * the same batch. info may carry CURRENT_DATABASE, the database to end in, and REVERT_USER;
	 * unless REVERT_USER is "false", all earlier levels are reverted first, otherwise the new
	 * level stacks on top. Example: from database A with no levels, impersonate("u1",
	 * CURRENT_DATABASE=B) sends Execute AS LOGIN = 'u1';USE [B]; and leaves the stack [A, B].
	 */
	@Override
	protected void impersonate( String userName , Properties info) throws SQLException
	{
		int switchDatabase = 0;
		String moveTo = "";
		String stmt = "";
		String targetDB = null;
		int revertcount = 0;
		String revertUser = null;
		
		//store the original database the first time
		if (originalUser == null)
		{
			originalUser = getDatabaseName();
			currentUser = originalUser;
		}
		
		// Database before this call; used to return there when the reverts moved to another one.
		String prevUser = currentUser;
		
		if(impersonationStack == null)
		{
			impersonationStack = new LinkedList();
			impersonationStack.add(originalUser);
		}
		
		if (info != null)
		{
	   		targetDB = info.getProperty("CURRENT_DATABASE");
	   		revertUser = info.getProperty("REVERT_USER");  
		}
		
		if (revertUser != null)
		{
			if(revertUser.equalsIgnoreCase("false"))
				revertcount = 0;
			else
				revertcount = 1;
		}
		else
			revertcount = 1;
		
		if (revertcount == 1)
		{
			// Unwinds each level: pop its database and, when the level below used another one,
			// write a USE of it before the REVERT. Continuing the example, impersonate("u2", null)
			// from [A, B] first writes USE [A];REVERT; and sets currentUser to A.
			while (impersonationDepth > 0)
			{		
				currentUser = (String)impersonationStack.removeLast();
		
				String prevContext = (String)impersonationStack.getLast();
			
					
				//move to the database of the previous context going back on the call stack
				if(!currentUser.equalsIgnoreCase(prevContext))
				{
					moveTo = "USE [" + escapeQuote(prevContext, "]") + "];";
					currentUser = prevContext;
				}	
				
				stmt += (moveTo + "REVERT;");
				moveTo = "";
				impersonationDepth--;
			}	
		}
		//change user to the new user
		stmt += ("Execute AS LOGIN = '"+ escapeQuote(userName, "'") + "';");
		
		//move to the requested database if it differs from the current one; without a requested
		//database, go back to the database used before reverting
		if(((targetDB != null) && (targetDB.length() != 0)) || prevUser.equalsIgnoreCase(currentUser)) 
		{
				// A requested database equal, ignoring case, to the current one adds no USE.
				if ((targetDB != null) && (targetDB.length() != 0) && !targetDB.equalsIgnoreCase(currentUser)) 
				{  
					switchDatabase = 1;
					moveTo = "USE [" + escapeQuote(targetDB, "]") + "];";
				}	
		}
		else
		{
				// No database was requested and the reverts changed it, so the batch returns to
				// prevUser. In the example this appends USE [B];, giving USE [A];REVERT;Execute AS
				// LOGIN = 'u2';USE [B]; with the stack back at [A, B].
				switchDatabase = 1;
				moveTo = "USE [" + escapeQuote(prevUser, "]") + "];";	
				targetDB = prevUser;
		}
		
		stmt += moveTo;	
		
		// The reverts, the new login and any USE go in one request. Depth and stack are raised
		// only after submit returns, so if it throws they remain as the unwinding loop left them.
		TdsRequest request = new TdsRequest(tdsConnection, tdsOutput, tdsInput);
		
  		request.setSql(stmt);
  		request.setStatement( null );
		request.submit( 3, warnings );
		request.close();
		
		impersonationDepth++;
	
		if (switchDatabase == 1)
			currentUser = targetDB; 
		
		// Pushes the database this level ends in, keeping the stack one longer than
		// impersonationDepth.
		impersonationStack.add(currentUser);
		
	}
    
    /**
     * Undoes every level in one batch, unwinding as impersonate does: for each level a USE of the
     * database below when it differs, then REVERT. From stack [A, B] at depth 1 it sends USE
     * [A];REVERT; and leaves currentUser A and depth 0.
     */
    @Override
    protected void revertImpersonation() throws SQLException
	{
		String moveTo = "";
		String stmt = "";
		
		while (impersonationDepth > 0)
		{
				currentUser = (String)impersonationStack.removeLast();
		
				String prevContext = (String)impersonationStack.getLast();
			
					
				//move to the database of the previous context going back on the call stack
				if(!currentUser.equalsIgnoreCase(prevContext))
				{
					moveTo = "USE [" + escapeQuote(prevContext, "]") + "];";
					currentUser = prevContext;
				}	
				
				stmt += (moveTo +"REVERT;");
				moveTo = "";
			
				impersonationDepth--;
		}
		
		TdsRequest request = new TdsRequest(tdsConnection, tdsOutput, tdsInput);
		
  		request.setSql(stmt);
  		request.setStatement( null );
		request.submit( 3, warnings );
		request.close();
	}

	public TdsConnection getTdsConnection()
	{
		return tdsConnection;
	}
	public boolean isProtocolVersionUnset(){
		return protocolVersion == -1;
	}
	
	/**
	 * Each call builds a new extension bound to this connection.
	 */
	@Override
	public BaseImplExtension createExtension() {
		return new SQLServerImplExtension(this);
	}
	
	@Override
	public boolean supportsExtension() {
		return true;
	}


    /**
     * Returns column descriptions for table with collation data added. The first query selects the
     * columns with WHERE 0=1 so only metadata comes back; the second runs the sp_tablecollations
     * procedure that matches the TDS version (_100 above 3, _90 at 3, the plain one below).
     */
    public ColumnDescription[] getTableColumns( String table, String columns ) throws SQLException {
    	boolean queryTypeInfo=false;
    	// With "*" the collation rows are matched to descriptions by position; with a column list
    	// they are matched by column name.
    	if(!columns.equals("*"))
    		queryTypeInfo=true;
    	String executeStr = "select " + columns + " from " +table + " where 0=1";
    	TdsRequest request = new TdsRequest(tdsConnection, tdsOutput, tdsInput);
        request.setSql( executeStr );
        request.setStatement( null );
        request.submit( 1, warnings );
        request.close();
        // The descriptions are read from the request after close, and the same request object is
        // then reused for the collation query.
        ColumnDescription[] typeInfo = request.columns;
        // Now use 'sp_tablecollations' to find the collation of each column.
        
        if ( tdsConnection.getTdsVersion() > 3 )
            executeStr = "EXEC ..sp_tablecollations_100 N'"  + escapeQuote(table, "'") + "'"    ;
        else if ( tdsConnection.getTdsVersion() == 3 )
                 executeStr = "EXEC ..sp_tablecollations_90 N'"  + escapeQuote(table, "'") + "'"    ;
             else 
            executeStr = "EXEC ..sp_tablecollations N'"  + escapeQuote(table, "'") + "'"    ;
        
        request.setSql( executeStr );
        request.setStatement( null );

        request.submit( 1, warnings );
        
        while(request.nextRow(warnings))
        {
        	int typeIndex;
        	// Column 1 is taken as a 1-based ordinal, so ordinal 1 fills typeInfo[0]; in the name
        	// branch an unmatched name leaves typeIndex equal to typeInfo.length.
        	if(!queryTypeInfo)
        		typeIndex=request.getColumnAs( 1, 4 ).data.toInt() - 1;
        	else
        	{
        		//if querying the typeinfo, get the column name to find out the right type.
        		String colName = request.getColumnAs( 2, 10 ).data.getString();
        		for(typeIndex = 0; typeIndex < typeInfo.length; typeIndex++)
        			if(((BaseColumnDescription)typeInfo[typeIndex]).columnName.equalsIgnoreCase(colName))
        				break;
        	}
        	
        	// Rows whose index falls outside typeInfo, including unmatched names, are skipped;
        	// otherwise column 3 supplies the collation bytes and column 4 the collation name.
        	if ( typeIndex < typeInfo.length ) {
        		byte coll[] = request.getColumnAs( 3, 2 ).data.getBytes();
                typeInfo[typeIndex].collation = coll;
                String name = request.getColumnAs( 4, 10 ).data.getString();
                typeInfo[typeIndex].collationName = name;
            }
        }
        request.close();
        return typeInfo;
    }

	@Override
	public int getBulkLoadOptions() {
		return bulkLoadOptions;
	}
	
	
	/**
	 * Maps element type codes to SQL Server element classes, passing codes not handled here to the
	 * base connection. Some constructors take the descriptor's length, scale or charset (the
	 * charset falls back to the connection default), and the long-data classes also receive the
	 * code so one class serves several codes.
	 */
	@Override
	public BaseElement createElement(int elemType, 
			BaseElementDescriptor desc) {
				BaseElement result;
				switch (elemType) {
						case 51:
						result = new StringElement(baseConnection);
						break;
        
						case 52:
						result = new UnicodeElement(baseConnection);
						break;
        
						case 53:
						result = new StringBulkElement(baseConnection, desc);
						break;
        
						case 54:
						result = new UnicodeBulkElement(baseConnection, desc);
						break;
        
						case 55:
						result = new TinyIntElement(baseConnection);
						break;
        
						case 56:
						result = new SmallIntElement(baseConnection);
						break;
        
						case 57:
						result = new IntElement(baseConnection);
						break;
        
						case 58:
						result = new BigIntElement(baseConnection);
						break;
        
						case 59:
						result = new RealElement(baseConnection);
						break;
        
						case 60:
						result = new FloatElement(baseConnection);
						break;
        
						case 61:
						result = new SmallDateTimeElement(baseConnection);
						break;
        
						case 62:
						result = new DateTimeElement(baseConnection);
						break;
        
						case 63:
						result = new MoneyElement(baseConnection);
						break;
        
						case 64:
						result = new SmallMoneyElement(baseConnection);
						break;
        
						case 65:
						result = new CharElement(baseConnection);
						break;
        
						case 66:
						result = new VarCharElement(baseConnection);
						break; 
        
						case 67:
						result = new TextElement(baseConnection);
						break;
        
						case 68:
						result = new NCharElement(baseConnection);
						break;
        
						case 69:
						result = new NVarCharElement(baseConnection, desc.getLength());
						break;
        
						case 70:
						result = new NTextElement(baseConnection, desc.getLength());
						break;
        
						case 71:
						result = new DecimalElement(baseConnection);
						break;
        
						case 72:
						result = new NumericElement(baseConnection);
						break;
        
						case 73:
						result = new ImageElement(baseConnection, desc.getCharset(baseConnection.getDefaultCharset()));
						break;
        
						case 74:
						result = new BinaryElement(baseConnection);
						break;
        
						case 75:
						result = new VarBinaryElement(baseConnection);
						break;
        
						case 76:
						result = new CharDataElement(baseConnection, desc.getCharset(baseConnection.getDefaultCharset()));
						break;
        
						case 77:
						case 80:
						case 81:
						result = new LongDataElement(baseConnection, elemType);
						break;
						case 78:
						case 79:
						result = new LongBinaryElement(baseConnection, elemType);
						break;
						case 151:
						result = new GuidElement(baseConnection);
						break;
						case 152:
						result = new BitElement(baseConnection);
						break;
						case 153:
						result = new SqlVariantElement(baseConnection);
						break;
						case 158:
						result = new DateElement(baseConnection);
						break;
						case 159:
						result = new UdtElement(baseConnection, 17, desc.getLength(), desc.getScale());
						break;
        
						case 160:
						case 161:
						result = new TimeElement(baseConnection, elemType, desc.getScale(), 5);
						break;
        
						case 162:
						result = new XmlElement(baseConnection);
						break;
						case 163:
						result = new VarCharMaxElement(baseConnection, desc.getLength());
						break; 
						case 164:
						result = new NVarCharMaxElement(baseConnection, desc.getLength());
						break; 

						case 165:
						result = new VarBinaryMaxElement(baseConnection);
						break;
						case 166:
						{
							// DateTime2 size is the TdsScale.timeBytes entry for the scale plus 3,
							// so an entry of n gives n + 3; the scale indexes the table directly
							// and must be within its bounds.
							int scale = desc.getScale();
							int size = TdsScale.timeBytes[scale] 
									+ 3;
							result = new DateTime2Element(baseConnection, scale, size);
							break;
						}
						case 167:
						case 168:
						{
							// DateTimeOffset adds 2 more bytes to the DateTime2 size, so an entry
							// of n gives n + 5.
							int scale = desc.getScale();
							int size = TdsScale.timeBytes[scale] 
									+ 3
									+ 2;
							result = new DateTimeOffsetElement(baseConnection, elemType, scale, size);
							break;
						}

						case 169:
						result = new TableValueElement(baseConnection);
						break;

						default:
						result = super.createElement(elemType, desc);
						break;
				}
				return result;
	}
	
	/**
	 * Codes 73 to 81 are the image, binary, varbinary, char-data, long-data and long-binary
	 * elements that createElement builds, and all count as long; the base class decides every
	 * other code.
	 */
	@Override
	public boolean isLongDataType(int ntype) {
		switch(ntype)
		{
			case 73:
			case 74:
			case 75:
			case 76:
			case 77:
			case 78:
			case 79:
			case 80:
			case 81:
				return true;
			default:
				return super.isLongDataType(ntype);
		}
	}
}
