/*
 * Implements a JDBC connection to Hive-family servers, treating the remote end as Impala, Spark
 * SQL or classic Hive according to flags fixed at construction. openConnection drives setup. It
 * builds a HiveTransport and creates an internal Statement whose backing ProtocolStatement, built
 * by newStatementHandle, yields the ProtocolHandler. It then authenticates by password or a
 * Kerberos SASL exchange, opens the session, selects the database, reads the server version to set
 * capability flags, and builds the SessionHelper and SqlTranslator. newStatementHandle reads the
 * transport and wireProtocolVersion fields at call time, so openConnection assigns both before
 * each createStatement call. The remaining overrides answer base-class queries from the state
 * openConnection leaves behind.
 */
package com.ralrerix.jdbc.hive;

import com.ralrerix.hiveutil.HiveUtilException;
import com.ralrerix.hiveutil.KerberosContext;
import com.ralrerix.hiveutil.KerberosContextFactory;
import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.hive.hiveServer1.HiveServer1ProtocolHandler;
import com.ralrerix.jdbc.hive.hiveServer1.HiveServer1Statement1;
import com.ralrerix.jdbc.hive.hiveServer1.HiveServer1Statement2;
import com.ralrerix.jdbc.hive.hiveServer1.HiveServer1Statement3;
import com.ralrerix.jdbc.hive.hiveServer1.HiveServer1Statement4;
import com.ralrerix.jdbc.hive.hiveServer1.HiveServer1Statement5;
import com.ralrerix.jdbc.hive.hiveServer1.HiveServer1Statement6;
import com.ralrerix.jdbc.hive.hiveServer1.HiveServer1Statement7;
import com.ralrerix.jdbc.hive.hiveServer1.HiveServer1Statement8;
import com.ralrerix.jdbc.hive.hiveServer1.HiveServer1Statement9;
import com.ralrerix.jdbc.hive.hiveServer2.HiveServer2ProtocolHandler;
import com.ralrerix.jdbc.hive.hiveServer2.HiveServer2Statement1;
import com.ralrerix.jdbc.hive.hiveServer2.HiveServer2Statement2;
import com.ralrerix.jdbc.hive.hiveServer2.HiveServer2Statement3;
import com.ralrerix.jdbc.hive.hiveServer2.HiveServer2Statement4;
import com.ralrerix.jdbc.hive.hiveServer2.HiveServer2Statement5;
import com.ralrerix.jdbc.hive.hiveServer2.HiveServer2Statement6;
import com.ralrerix.jdbc.hive.hiveServer2.HiveServer2Statement7;
import com.ralrerix.jdbc.hive.hiveServer2.HiveServer2Statement8;
import com.ralrerix.jdbc.hive.hiveServer2.HiveServer2Statement9;
import com.ralrerix.jdbc.hive.hiveServer2.HiveServer2Statement10;
import com.ralrerix.jdbc.hive.imp.ImpalaProtocolHandler;
import com.ralrerix.jdbc.hive.network.HiveTransport;
import com.ralrerix.jdbc.hive.network.NetworkStatementHelper;
import com.ralrerix.jdbc.hivebase.AbstractConnection;
import com.ralrerix.jdbc.hivebase.AbstractStatement;
import com.ralrerix.jdbc.hivebase.BaseConnection;
import com.ralrerix.jdbc.hivebase.BulkLoadImpl;
import com.ralrerix.jdbc.hivebase.ConnectionOptions;
import com.ralrerix.jdbc.hivebase.ConnectionProperties;
import com.ralrerix.jdbc.hivebase.ConnectionPropertyRegistry;
import com.ralrerix.jdbc.hivebase.DriverStatement;
import com.ralrerix.jdbc.hivebase.MetaDataHandler;
import com.ralrerix.jdbc.hivebase.MetadataHelper;
import com.ralrerix.jdbc.hivebase.StatementContext;
import com.ralrerix.jdbc.hivebase.StatementWrapper;

import java.net.Socket;
import java.net.SocketException;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

public class HiveImplConnection extends AbstractConnection
{
	private static String footprint			 	  = "$Revision: #59 $";
	/**
	 * Transport of the protocol finally chosen; openConnection reassigns it before each
	 * createStatement because newStatementHandle binds new statements to whatever transport is
	 * current.
	 */
	public  HiveTransport				   transport;
	/**
	 * Internal Statement kept open for the connection's life to own the session; closeResources
	 * closes it, and so does the failure path of openConnection.
	 */
	Statement				  statement;
	/**
	 * Handler taken from the internal statement's ProtocolStatement; it stays null until a
	 * protocol is chosen, which the auto-detect path tests to spot total failure.
	 */
	public	ProtocolHandler   protocol;
	public	SessionHelper	  helper;
	/**
	 * Holds Types.LONGVARCHAR when STRINGDESCRIBETYPE is LONGVARCHAR, otherwise Types.VARCHAR.
	 */
	int						  describeType;			   // [STRINGDESCRIBETYPE]
	SqlTranslator			  sqlTranslator;
	/**
	 * 1 when TRANSACTIONMODE is "ignore" in any case, else 0; getAutoCommitState and
	 * checkTransactionSupport read it.
	 */
	int						  transactionMode;		   // [TRANSACTIONMODE]
	/**
	 * Replaced only by a positive MAXSTRINGSIZE value, so absent, zero, negative or non-numeric
	 * input keeps Integer.MAX_VALUE.
	 */
	private int					  maxStringSize             = Integer.MAX_VALUE; // [MAXSTRINGSIZE]
	boolean					  useCurrentSchema;		   // [USECURRENTSCHEMA]
	/**
	 * Database selected at open: the schema from the base class, or "default" when that is null or
	 * empty; translateSql passes it to the translator.
	 */
	public 	String			  currentDatabase;
	boolean                   removeColumnQualifiers;
	boolean					  enableSqlParser;
	public boolean isImpala		= false;	// Remote server is Impala
	public boolean isSparkSql	= false;	// Remote server is Spark SQL
	public boolean useNativeCatalog	= false;// Use native HiveServer2 catalog functions for Metadata
	/**
	 * Stays -1 unless applyConnectionProps parses a defaultOrderByLimit value.
	 */
	public int  defaultOrderByLimit = -1;
	public boolean nullBehavior;  // [NULLBEHAVIOR]
	public boolean supportsBatchFetch;
 	public boolean supportsScrollableResults;
	public boolean supportsPreparedBatch;
	public boolean supportsNativeBatch;
	public boolean useMultiRowInsert;
	public boolean supportsArrayInsert;
	/**
	 * Set only on the HiveServer2 path: ArrayInsertSize when given, else 20000.
	 */
	public int arrayInsertSize;
	/**
	 * 1 or 2 once openConnection has finished; newStatementHandle reads it to choose the
	 * HiveServer1 or HiveServer2 handler.
	 */
	public int wireProtocolVersion;		// Protocol used on remote server
	public int fetchDirection = 1;

	public DataTypeHelper dataTypeHelper;

	public DataTypeHelper dataHelper;
	public StatementHelper statementHelper;


	/**
	 * Created by performKerberosHandshake, handed to the HiveServer2 handler before openSession,
	 * and disposed in closeResources.
	 */
	KerberosContext gssContext = null;

	/**
	 * Lowercased and searched for in toString() by the constructor, as is sparkSqlName.
	 */
	static
	final char[]		  impalaName			  = new char[] { 'I', 'm', 'p', 'a', 'l', 'a' };
	static
	final char[]		  sparkSqlName			  = new char[] { 'S', 'p', 'a', 'r', 'k', 'S', 'Q', 'L' };

	/**
	 * Kept when server info is skipped or on HiveServer1; on the HiveServer2 path it is parsed,
	 * and this default gives major 0 and minor 0, so none of the batch, scroll or array insert
	 * flags are turned on.
	 */
	public String			  serverVersion			  = "00.00.0000";
	/**
	 * detectSparkServer looks for "Spark" in this name and replaces it when the probe command
	 * reveals Spark SQL.
	 */
	public String			  serverProductName		  = "ApacheHive";
	public int majorVersion;
	public int minorVersion;
	public int patchVersion;


	/**
	 * This parses "major.minor.patch" into the three version fields. Any non-digit ends the parse
	 * and stores the digits read so far in the part they belong to. For example, "2.1.0-cdh" gives
	 * 2, 1, 0, "1.4-SNAPSHOT" gives 1, 4, 0, and "1.4.0" gives 1, 4, 0. Parse errors are
	 * swallowed, so the fields keep whatever was already set.
	 */
	private final void parseServerVersion() {
		try {
			int len = serverVersion.length();
			int offs = 0;
			int part = 0;
			int posn;
			for (posn = 0; posn < len; posn++) {
			  char c = serverVersion.charAt(posn);
			  if (c == '.') {
				String val = serverVersion.substring(offs, posn);
				if (part == 0) majorVersion = Integer.parseInt(val);
				else if (part == 1) minorVersion = Integer.parseInt(val);
				else if (part == 2) { patchVersion = Integer.parseInt(val); return; }
				offs = posn + 1;
				part++;
			  } else if (c < '0' || c > '9') {
				String val = serverVersion.substring(offs, posn);
				if (part == 0) majorVersion = Integer.parseInt(val);
				else if (part == 1) minorVersion = Integer.parseInt(val);
				else patchVersion = Integer.parseInt(val);
				return;
			  }
			}
		} catch (Exception ex) { }
	}

	/**
	 * Sets the flavor flags that registerProperties, newStatementHandle and openConnection branch
	 * on.
	 */
	public HiveImplConnection()
	{
		// The actual wire protocol to use will be discovered during connection.
		// determine if Impala by class name
		final String s = new String(impalaName).toLowerCase();
		// indexOf is case-sensitive against the lowercased name, so only a lowercase occurrence in
		// the toString() text counts.
		isImpala = this.toString().indexOf(s) != -1;
		final String s2 = new String(sparkSqlName).toLowerCase();
		isSparkSql = this.toString().indexOf(s2) != -1;

		// Otherwise the environment may select the server type: 1 = Impala, 2 = Spark SQL
		if (!isSparkSql && !isImpala) {
			// Consulted only when toString() matched neither name; values other than 1 and 2 leave
			// classic Hive selected.
			String valueHiveFlag = System.getenv("DDHiveFlag");
			if (valueHiveFlag != null) {
				// A non-numeric value makes parseInt throw NumberFormatException out of the
				// constructor.
				int hiveFlags = Integer.parseInt(valueHiveFlag);
				if (hiveFlags == 1)
					isImpala = true;
				else if (hiveFlags == 2)
					isSparkSql = true;
			}
		}
	}

	@Override
	protected MetadataHelper getMetadataHelper() throws SQLException
	{
		return helper;
	}

	/**
	 * Creates a driver statement (actually provides backing for the java.sql.Statement facade).
	 *
	 * @param t
	 * @param c
	 * @return driver statement object
	 * @throws java.sql.SQLException
	 */
	@Override
	protected DriverStatement newStatementHandle(int t, int c) throws SQLException
	{
		// Both flavors build the same ProtocolStatement and differ only in the handler: Impala
		// whenever isImpala is set, else HiveServer1 when wireProtocolVersion is 1 and HiveServer2
		// for any other value, including the initial 0. The handler shares the current transport
		// field, which is why openConnection sets transport first.
		ProtocolStatement ps;
		ProtocolHandler h;
		if ( isImpala )
		{
			ps = new ProtocolStatement(transport, t, c, exceptions);
			h = new ImpalaProtocolHandler(transport, ps);
		}
		else
		{
			ps = new ProtocolStatement(transport, t, c, exceptions);
			if ( 1 == wireProtocolVersion )
				h = new HiveServer1ProtocolHandler(transport, ps);
			else
				h = new HiveServer2ProtocolHandler(transport, ps);
		}
		// openConnection later reads this link back through ps.protocolHandler and clears it on
		// the losing candidate.
		ps.setProtocolHandler(h);		// Backlink
		return ps;
	}

	/**
	 * Null v or a different length gives false; null c throws. Each char of v matches when it
	 * equals c's char or when its uppercase form does, so c must be uppercase for a
	 * case-insensitive test: ("true","TRUE") is true, ("TRUE","true") is false.
	 */
	final boolean equalsCaseInsensitive(String v, String c)
	{
		int len = c.length();
		if ( null == v || v.length() != len )
			return false;
		for ( int i = 0; i < len; ++ i )
		{
			char v1 = v.charAt(i);
			char c1 = c.charAt(i);
			if ( v1 != c1 && Character.toUpperCase(v1) != c1 )
				return false;
		}
		return true;
	}

	/**
	 * Registers driver specific connection properties (from jdbc url, configuration file or
	 * setter) with the driver.
	 *
	 * @param r
	 */
	@Override
	protected void registerProperties(ConnectionPropertyRegistry r)
	{
		// Registers the options common to all flavors plus a flavor-specific set: Impala adds a
		// 21050 port default and defaultOrderByLimit, Spark SQL only a 10000 port, and classic
		// Hive a 10000 port, WireProtocolVersion and useNativeCatalogFunctions. openConnection
		// reads several of these back under upper-case keys.
		r.register("TransactionMode",
					 "Specifies how the driver handles manual transactions.",
					 "noTransactions",
					 new String[]
					 {"noTransactions", "ignore"},
					 false);
		r.register("StringDescribeType",
					 "Specifies whether all string columns are described as VARCHAR or LONGVARCHAR.",
					 "VARCHAR",
					 new String[]
					 {"VARCHAR", "LONGVARCHAR"},
					 false);
		String[] boolChoice = new String[]
			{"true", "false"};
		r.register("UseCurrentSchema",
					 "Specifies whether results are restricted to the tables and views in the current " +
					 "schema if a DatabaseMetaData.getTables() or DatabaseMetaData.getColumns() method " +
					 "is called without specifying a schema.",
					 "false",
					 boolChoice,
					 false);
		r.register("RemoveColumnQualifiers",
					 "Specifies whether the driver removes 3-part column qualifiers and replaces them " +
					 "with alias.column qualifiers.",
					 "false",
					 boolChoice,
					 false);
		r.register("maxStringSize",
					 "Specifies maximum number of characters the driver should read for string columns. " +
					 "The driver will skip/discard any characters exceeding this length. " +
					 "This option also affects how the column is described.",
					 Integer.toString(Integer.MAX_VALUE),
					 null,
					 false);
		if ( isImpala )
		{
			r.register("portNumber", "Port number", "21050", null, true);
			r.register("defaultOrderByLimit",
					 "Specifies the default value of the LIMIT clause to be specified to the server at connect time",
					 "-1",
					 null,
					 false);
		}
		else if ( isSparkSql )
		{
			r.register("portNumber", "Port number", "10000", null, false);
		}
		else
		{
			r.register("WireProtocolVersion",
						 "Indicates what protocol to use when attempting a connection to the specified Hive server.",
						 "auto",
						 new String[]
						 {"auto", "HiveServer1", "HiveServer2"},
						 false);
			r.register("portNumber", "Port number", "10000", null, false);
			r.register("useNativeCatalogFunctions",
						 "Specifies whether the driver should use native catalog functions (when possible) " +
						 "for support of DatabaseMetaData functions",
						 "false",
						 boolChoice,
						 false);
		}
		r.register("user", "Login ID", "", null, false);
		r.register("password", "Login Password", "", null, false);
		r.register("databaseName", "Database name", "", null, false);
		r.register("serverName", "Server name", "", null, true);
		r.register("loginTimeout", "Specifies the amount of time, in seconds, that the driver waits for a connection", "0", null, false);
		r.register("longDataCacheSize", "Specifies the maximum amount of memory, in kilobytes, the driver will use to buffer long data", "2048", null, false);
		r.register("encryptionMethod",
				   "Specifies the driver encryption method. The encryption method determines whether the driver encrypts and " +
				   "decrypts the data sent between the driver and the database server.",
				   "NoEncryption",
				   new String[]
				   {
					   "NoEncryption",
					   "SSL"
				   },
				   false);
		r.register("keyStore", "The location of the key store used for SSL client authentication", "", null, false);
		r.register("keyStorePassword", "The password needed to access the contents of the key store", "", null, false);
		r.register("keyPassword", "The password of the key in the key store used for SSL client authentication", "", null, false);
		r.register("trustStore", "The location of the trust store used for SSL server authentication", "", null, false);
		r.register("trustStorePassword", "The password needed to access the contents of the trust store", "", null, false);
		r.register("validateServerCertificate",
					 "Specifies whether the driver will validate the server certificate returned by the database server.",
					 "true",
					 null,
					 false);
		r.register("hostNameInCertificate",
					 "Specifies the name the driver will use to compare with the Common Name in the certificate returned " +
					 "by the database server during the SSL session establishment.",
					 "",
					 null,
					 false);
		// On the HiveServer2 path, empty and "MultiRowInsert" both select multi-row insert in
		// openConnection, while "NativeBatch" clears useMultiRowInsert.
		r.register("BatchMechanism",
					 "Indicates what mechanism should be used by the batch execution.",
					 "",
					 new String[]
					 {"", "NativeBatch", "MultiRowInsert"},
					 false);
	}

	/**
	 * Any SQLException thrown during setup closes whichever internal statements exist and is then
	 * rethrown.
	 */
	@Override
	public void openConnection() throws SQLException
	{
		Statement		 hs1 = null;
		Statement		 hs2 = null;
		// Null when unset; equalsCaseInsensitive then returns false, so an absent value leads to
		// auto-detection.
		String			 workPor   = connectionProperties.getProperty("WIREPROTOCOLVERSION"); // Value of the property (if any)
		final String	 authentication = connectionProperties.getProperty("AUTHENTICATIONMETHOD");	// Value of the property (if any)
		// Kerberos replaces password login only on HiveServer2; the HiveServer1 candidate always
		// logs in with username and password.
		final boolean	 isKerb	   = authentication != null && authentication.equalsIgnoreCase("kerberos");

		attemptTransportReconnect = true;
		try
		{
			if ( isImpala )
			{	// Impala
				// Impala always uses version 2, which later steers the HiveServer2 server-info and
				// capability logic; the handler itself is chosen by isImpala in
				// newStatementHandle.
				wireProtocolVersion = 2;
				transport = new HiveTransport(connectionProperties, warnings, exceptions, this, -1);
				statement = connection.createStatement();	// Use an invisible (i.e. internal) Statement to manage the connection
				// Backdoor -- pick the protocol handler
				ProtocolStatement ps = (ProtocolStatement)  ((StatementWrapper) statement).getStatementHandle();
				protocol = ps.protocolHandler;
				try
				{
					// A SocketException here is ignored and setup continues with the earlier
					// timeout.
					transport.setSoTimeout(0);
				} catch (SocketException e1)
				{
				}
				// Passed to SqlTranslator at the end; HiveServer2 and Impala use 9, HiveServer1
				// uses 8 or 7.
				transport.protocolType = 9;
				protocol.openSession();
				// super is called because this class's getCurrentSchema returns currentDatabase,
				// which is not set yet.
				String useIt = super.getCurrentSchema();
				currentDatabase = null != useIt && 0 != useIt.length() ? useIt : "default";
				try
				{
					protocol.useDatabase(currentDatabase);
				} catch (SQLException ex)
				{
					// Impala reports any failure to select the database as error 7008 naming it;
					// the Hive path lets useDatabase's own error through.
					throw exceptions.createExceptionWithArgs(7008, new String[]
						{currentDatabase});
				}
			}
			else
			{
				// Could be either HiveServer1 or HiveServer2, Spark doesn't support HiveServer1 protocol
				int sp;
				// sp is 1 for HiveServer1, 2 for HiveServer2 and 0 for auto-detection; Spark SQL
				// is fixed at 2.
				if ( isSparkSql )
					sp = 2;
				else if ( equalsCaseInsensitive(workPor, "HIVESERVER1") )
					sp = 1;
				else
				{
					sp = equalsCaseInsensitive(workPor, "HIVESERVER2") ? 2 : 0;
					// Credentials are required here only for HiveServer2 or auto-detection without
					// Kerberos; an explicit HiveServer1 setting and Spark SQL skip this check.
					if (!isKerb)
					{
						char[] dbUser = connectionProperties.getUser();
						// If there is no username throw an exception
						if (null == dbUser || 0 == dbUser.length)
						{
							String fiUser[] =
							{"USER"};
							// A null or zero-length user is rejected with 6097 and SQLState 08001,
							// and the password check below follows the same rule.
							throw exceptions.createExceptionWithArgsAndState(6097, fiUser, "08001");
						}
						char[] dbPass = connectionProperties.getPassword();
						// If there is no password throw an exception
						if (null == dbPass || 0 == dbPass.length)
						{
							String fiPassword[] =
							{"PASSWORD"};
							throw exceptions.createExceptionWithArgsAndState(6097, fiPassword, "08001");
						}
					}
				}
				if ( 0 == sp )
				{	// Try both protocols and keep the one that connects first
					// Version and transport are assigned before createStatement so
					// newStatementHandle binds the HiveServer1 handler to tr1; the same order
					// repeats for tr2 below.
					wireProtocolVersion = 1;
					HiveTransport tr1 = new HiveTransport(connectionProperties, warnings, exceptions, this, 100);	// Session timeout
					transport = tr1;
					hs1 = connection.createStatement();	// Use an invisible (i.e. internal) Statement to manage the connection
					// Backdoor -- pick the protocol handler
					ProtocolStatement ps1 = (ProtocolStatement) ((StatementWrapper) hs1).getStatementHandle();
					ProtocolHandler p1 = ps1.protocolHandler;
					p1.login(connectionProperties);			// Auth: username/password

					wireProtocolVersion = 2;
					HiveTransport tr2 = new HiveTransport(connectionProperties, warnings, exceptions, this, 100);	// Session timeout
					transport = tr2;
					hs2 = connection.createStatement();	// Use an invisible (i.e. internal) Statement to manage the connection
					// Backdoor -- pick the protocol handler
					ProtocolStatement ps2 = (ProtocolStatement) ((StatementWrapper) hs2).getStatementHandle();
					ProtocolHandler p2 = ps2.protocolHandler;
					if ( isKerb )
						performKerberosHandshake(transport, (HiveServer2ProtocolHandler) p2, hs2);
					else
						p2.login(connectionProperties);	// Auth: username/password

					// Each pass checks HiveServer1 first, so if both are ready on the same pass
					// HiveServer1 wins. A non-retryable HiveServer1 error only drops that
					// candidate, while a non-retryable HiveServer2 error is kept in ext and ends
					// the loop.
					boolean retry1 = true;
					boolean retry2 = true;
					SQLException ext = null;
					do
					{  // Use the protocol that connects first
						try
						{
							if ( retry1 && p1.checkConnection() )
							{	// Keep the successful protocol
								// The losing transport is closed directly, since its statement no
								// longer reaches the handler once the link is cut.
								ps2.protocolHandler = null;		// Cut backlink (otherwise recursive close)
								tr2.close();
								hs2.close();
								hs2 = null;
								statement = hs1;
								// Clearing hs1 keeps the catch block from closing the statement
								// now held in statement.
								hs1 = null;
								protocol = p1;
								wireProtocolVersion = 1;
								transport = tr1;
								break;
							}
						} catch (Exception ex1)
						{
							if ( !((NetworkStatementHelper) p1.statementHelper).retryable )
								retry1 = false;
						}
						try
						{
							if ( retry2 && p2.checkConnection() )
							{	// Keep the successful protocol
								ps1.protocolHandler = null;		// Cut backlink (otherwise recursive close)
								tr1.close();
								hs1.close();
								hs1 = null;
								statement = hs2;
								hs2 = null;
								protocol = p2;
								wireProtocolVersion = 2;
								transport = tr2;
								transport.setSoTimeout(100);
								break;
							}
						} catch (Exception ex1)
						{
							if ( !((NetworkStatementHelper) p2.statementHelper).retryable )
							{
								retry2 = false;
								ext = (SQLException) ex1;
							}
						}
						// Stop as soon as the connection is aborted
					} while ( (retry1 || retry2) && ! connection.isAborted() && ext == null);
					// With no winner, the recorded HiveServer2 error is rethrown if there is one,
					// otherwise 7011.
					if ( null == protocol )
					{	// Failed both ways
						if ( ext != null )
							throw ext;
						throw exceptions.createException(7011);
					}
				}
				else
				{
					// A fixed protocol uses one transport, with -1 as the last constructor
					// argument instead of the 100 used while probing.
					wireProtocolVersion = sp;
					transport = new HiveTransport(connectionProperties, warnings, exceptions, this, -1);
					statement = connection.createStatement();	// Use an invisible (i.e. internal) Statement to manage the connection
					// Backdoor -- pick the protocol handler
					protocol = ((ProtocolStatement) ((StatementWrapper) statement).getStatementHandle()).protocolHandler;
					if ( wireProtocolVersion == 2 && isKerb )
						performKerberosHandshake(transport, (HiveServer2ProtocolHandler) protocol, statement);
					else
						protocol.login(connectionProperties);	// Auth: username/password
					// The boolean result is not used; only a thrown exception stops the open here.
					protocol.checkConnection();
				}

				try
				{
					// Failure is ignored, as on the Impala path.
					transport.setSoTimeout(0);
				} catch (SocketException e1)
				{
				}

				// Protocols are handled differently
				if ( 1 == wireProtocolVersion )
				{
					// 8 when verify succeeds; any exception from verify downgrades to 7 rather
					// than failing the open.
					transport.protocolType = 8;
					try
					{	// HiveServer1
						protocol.verify();
					} catch (Exception ex)
					{
						transport.protocolType = 7;
					}
				}
				else
				{	// HiveServer2
					transport.protocolType = 9;
					// The Kerberos context from the handshake must reach the handler before
					// openSession.
					if ( isKerb )
					{
						((HiveServer2ProtocolHandler) protocol).setKerberosContext(gssContext);
					}
					protocol.openSession();
				}

				// Same schema choice as the Impala path, but a failing useDatabase surfaces its
				// own error.
				String useIt = super.getCurrentSchema();
				currentDatabase = null != useIt && 0 != useIt.length() ? useIt : "default";
				protocol.useDatabase(currentDatabase);
			}

			if (2 == wireProtocolVersion)
			{
				// Skipping server info leaves serverVersion and serverProductName at their
				// defaults; both helper flags are reset after this block, so a skip affects only
				// this open.
				if (! ((HiveServer2ProtocolHandler) protocol).statementHelper.skipServerInfo)
				{    // Fetch the server version and product name
					((HiveServer2ProtocolHandler) protocol).statementHelper.metadataPrefix = true;				// Turn ON the metadata prefix argument
					// Codes 18 and 17 fill the version and product name; the version feeds
					// parseServerVersion below and the name feeds detectSparkServer.
					serverVersion = ((HiveServer2ProtocolHandler) protocol).getInfo(18);
					serverProductName = ((HiveServer2ProtocolHandler) protocol).getInfo(17);
				}
				((HiveServer2ProtocolHandler) protocol).statementHelper.metadataPrefix = false;				// Turn OFF the metadata prefix argument
				((HiveServer2ProtocolHandler) protocol).statementHelper.skipServerInfo = false;
			}

			// A Spark server reached without the Spark SQL flavor fails with 7010; the flavor set
			// without a Spark server only adds warning 7009.
			if ( detectSparkServer() )
			{
				if ( ! isSparkSql )	// Cannot connect
					throw exceptions.createException(7010);
			} else if ( isSparkSql )
				warnings.addWarning(7009);

			if ( isImpala || isSparkSql )
			{
				// Functions are supported
				useNativeCatalog = true;
			}
			else
			{
				// On HiveServer1, native catalog functions stay off whatever the property says.
				useNativeCatalog = 2 == wireProtocolVersion
								   ? equalsCaseInsensitive(connectionProperties.getProperty("USENATIVECATALOGFUNCTIONS"), "true")
								   : false;
			}

			// Absent properties give the defaults: transactionMode 0, VARCHAR, no schema
			// restriction, qualifiers kept, parser on, nullBehavior false.
			transactionMode = equalsCaseInsensitive(connectionProperties.getProperty("TRANSACTIONMODE"), "IGNORE") ? 1 : 0;		// [TRANSACTIONMODE]
			describeType = equalsCaseInsensitive(connectionProperties.getProperty("STRINGDESCRIBETYPE"), "LONGVARCHAR") ? Types.LONGVARCHAR : Types.VARCHAR;   // [STRINGDESCRIBETYPE]
			useCurrentSchema = equalsCaseInsensitive(connectionProperties.getProperty("USECURRENTSCHEMA"), "TRUE"); // [USECURRENTSCHEMA]
			removeColumnQualifiers = equalsCaseInsensitive(connectionProperties.getProperty("REMOVECOLUMNQUALIFIERS"), "TRUE");
			enableSqlParser = !equalsCaseInsensitive(connectionProperties.getProperty("ENABLESQLPARSER"), "FALSE");
			nullBehavior = equalsCaseInsensitive(connectionProperties.getProperty("NULLBEHAVIOR"), "STRING");
			autoCommitEnabled = false;

			int res;
			// Example: "4000" sets 4000, while "0", "-5" or "abc" leave Integer.MAX_VALUE.
			String resStr = connectionProperties.getValue("MAXSTRINGSIZE");
			try
			{
				if ( resStr != null && resStr.length() > 0 )
				{
					res = Integer.parseInt(resStr);
					if ( res > 0 )
						maxStringSize = res;
				}
			} catch (Exception e)
			{
			}

			// Select the supported mechanisms by protocol, server type and server version
			if ( wireProtocolVersion == 1 )
			{
				supportsBatchFetch = false;
				supportsScrollableResults = false;
				supportsPreparedBatch = false;
				supportsNativeBatch = false;
			}
			else
			{
				// The parsed parts drive the branches below, e.g. "2.1.0" gives majorVersion 2 and
				// minorVersion 1.
				parseServerVersion();
				final String optionalMech = connectionProperties.getProperty("BATCHMECHANISM");
				useMultiRowInsert = null == optionalMech || 0 == optionalMech.length() || optionalMech.equalsIgnoreCase("MultiRowInsert");
				supportsArrayInsert = true;
				final String insertSize = connectionProperties.getValue("ArrayInsertSize");
				arrayInsertSize = insertSize == null || insertSize.length() <= 0 ? 20000 : Integer.parseInt(insertSize);
				// Initialize all mechanisms to false (so we only look for true)
				supportsBatchFetch = false;
				supportsScrollableResults = false;
				supportsPreparedBatch = false;
				supportsNativeBatch = false;

				// Selectively turn them on depending on version or session type
				if ( isSparkSql )
				{
					supportsArrayInsert = false;
				}
				else if ( isImpala )
				{
					// Examples: "2.1.0" turns on batch fetch, prepared batch and scrolling;
					// "1.4.0" only batch fetch; "1.0.0" none and disables array insert; "1.3.0"
					// none but keeps array insert.
					if ( majorVersion >= 2 )
					{
						supportsBatchFetch = true;		// 2.+
						supportsPreparedBatch = true;
						supportsScrollableResults = true;
					}
					else if ( majorVersion == 1 && minorVersion > 3 )
					{
						supportsBatchFetch = true;		// 1.4.0
					}
					else if ( majorVersion < 1 || 0 == minorVersion )
						supportsArrayInsert = false;
				}
				else
				{
					// Classic Hive
					if ( majorVersion > 0 )
					{
						supportsBatchFetch = true;
						supportsPreparedBatch = true;
						supportsScrollableResults = true;
						supportsNativeBatch = true;
					}
					else
					{
						if ( minorVersion > 11 )
						{
							supportsBatchFetch = true;
							supportsPreparedBatch = true;
							supportsNativeBatch = true;
							if ( minorVersion > 12 )
								supportsScrollableResults = true;
						}
						else if ( minorVersion > 10 )
						{
							supportsBatchFetch = true;
						}
						if ( majorVersion < 0 || minorVersion < 14 )
							supportsArrayInsert = false;
					}
				}
			}
			// Attach sql translator
			helper = new SessionHelper(this);
			sqlTranslator = new SqlTranslator(this, transport.protocolType, enableSqlParser, removeColumnQualifiers);
		} catch (SQLException e)
		{
			// Closes whatever candidate or kept statements exist before rethrowing; hs1 and hs2
			// are already null once a winner has moved into statement.
			if ( hs1 != null )
				try
			{
				hs1.close();
			} catch (SQLException e1)
			{
			}
			if ( hs2 != null )
				try
			{
				hs2.close();
			} catch (SQLException e1)
			{
			}
			if ( statement != null )
				try
			{
				statement.close();
			} catch (SQLException e1)
			{
			}
			throw e;
		}
	}

	/**
	 * Returns true when the product name contains "Spark" (case-sensitive), or when executing the
	 * probe command fails with a message containing "spark.sql", in which case the product name is
	 * replaced. A probe that succeeds, or fails with another message, counts as not Spark.
	 */
	private final
	boolean		 detectSparkServer()
	{
		// Detection #1 - server product name
		if (serverProductName.indexOf("Spark") != -1)
			return true;
		else
		{
			// Detection #2 - Spark error message on a probe command
			try
			{
				protocol.execute("Progress");
			} catch (SQLException e)
			{
				final String m = e.getMessage();
				if (m.indexOf("spark.sql") != -1)
					{
						serverProductName = "Apache Spark SQL";
						return true;
					}
			}
		}
		return false;
	}

	@Override
	public String getCurrentSchema()
	{
		// Null until openConnection has chosen the database.
		return currentDatabase;
	}

	/**
	 * protocol is closed even when statement was null, if the connection got as far as choosing it.
	 */
	@Override
	public void closeResources() throws SQLException
	{
		// Errors closing the internal statement are ignored so the handler and Kerberos context
		// are still released; a failure disposing the context is wrapped and thrown after the
		// handler is closed.
		if ( statement != null )
		{
			try
			{
				statement.close();
			} catch (SQLException e)
			{
			}
			statement = null;
		}
		if ( protocol != null )
			protocol.close();
		if ( null != gssContext )
		{
			try
			{
				gssContext.dispose();
			} catch (HiveUtilException e)
			{
				throw exceptions.wrapException(e);
			}
		}
	}

	@Override
	protected void flushPending() throws SQLException
	{
	}

	@Override
	protected void rollbackPending() throws SQLException
	{
	}

	@Override
	protected void checkTransactionSupport() throws SQLException
	{
		// With TRANSACTIONMODE set to "noTransactions", transactionMode is 0, and a call to this
		// method always throws.
		if ( 0 == transactionMode )
			throw exceptions.createExceptionWithState(7004, "25000");
	}

	@Override
	protected void resetState() throws SQLException
	{
	}

	@Override
	public MetaDataHandler createMetaData() throws SQLException
	{
		return new MetaDataImpl(this);
	}

	/**
	 * Maps service types 150–153 and 155–159 to the nine HiveServer1 statements, and 160–168 and
	 * 170 to the ten HiveServer2 statements; any other type, including 154 and 169, falls back to
	 * the base class.
	 */
	@Override
	public AbstractStatement createStatementByType(int serviceType, StatementContext handle)
	{
		switch (serviceType)
		{
		case 150:
			return new HiveServer1Statement1(this, handle);
		case 151:
			return new HiveServer1Statement2(this, handle);
		case 152:
			return new HiveServer1Statement3(this, handle);
		case 153:
			return new HiveServer1Statement4(this, handle);
		case 155:
			return new HiveServer1Statement5(this, handle);
		case 156:
			return new HiveServer1Statement6(this, handle);
		case 157:
			return new HiveServer1Statement7(this, handle);
		case 158:
			return new HiveServer1Statement8(this, handle);
		case 159:
			return new HiveServer1Statement9(this, handle);
		case 160:
			return new HiveServer2Statement1(this, handle);
		case 161:
			return new HiveServer2Statement2(this, handle);
		case 162:
			return new HiveServer2Statement3(this, handle);
		case 163:
			return new HiveServer2Statement4(this, handle);
		case 164:
			return new HiveServer2Statement5(this, handle);
		case 165:
			return new HiveServer2Statement6(this, handle);
		case 166:
			return new HiveServer2Statement7(this, handle);
		case 167:
			return new HiveServer2Statement8(this, handle);
		case 168:
			return new HiveServer2Statement9(this, handle);
		case 170:
			return new HiveServer2Statement10(this, handle);
		}
		return super.createStatementByType(serviceType, handle);
	}



	/**
	 * Returns a bulk load object
	 *
	 * @return reference to the bulkload object
	 */
	@Override
	public DDBulkLoad getBulkLoad() throws SQLException
	{
		// A new bulk load object over the connection wrapper is created on every call.
		return new BulkLoadImpl(connection);
	}

	@Override
	protected int getAutoCommitState() throws SQLException
	{
		// Example: TRANSACTIONMODE "noTransactions" gives state 0, while "ignore" gives state 1.
		return transactionMode == 0 ? 0 : 1;
	}

	@Override
	protected void checkTransactionState(int wantAutoCommit) throws SQLException
	{
		// Throws 7003 with SQLState HY024 whenever the requested value differs from
		// getAutoCommitState, e.g. 1 requested in noTransactions mode.
		if ( getAutoCommitState() != wantAutoCommit )
			throw exceptions.createExceptionWithState(7003, "HY024");
	}

	@Override
	public Socket getSocket()
	{
		// Requires openConnection to have set transport.
		return transport.getSocket();
	}

	@Override
	public boolean isSocketBased()
	{
		return true;
	}

	@Override
	public void applyProperties(Properties userDefaults) throws SQLException
	{
	}

	@Override
	public String getProxySetting(String pname) throws SQLException
	{
		return null;
	}

	@Override
	public void setSessionOption(String pname, Object value) throws SQLException
	{
	}

	@Override
	protected String[] getSupportedFeatures()
	{
		return null;
	}

	@Override
	public boolean supportsCatalogFunctions()
	{
		return true;
	}

	@Override
	protected String getConnectionInitSql() throws SQLException
	{
		return null;
	}

	@Override
	public int getMaxRowsPerBatch()
	{
		return 3;
	}

	@Override
	public void applyDefaults(ConnectionProperties cp1, ConnectionProperties cp2) throws SQLException
	{
		super.applyDefaults(cp1, cp2);
	}	

	@Override
	public void applyConnectionProps(ConnectionProperties c, BaseConnection bc, ConnectionOptions co) throws SQLException
	{
		// Only defaultOrderByLimit is read; a non-numeric value is ignored and leaves the field as
		// it was.
		String p = c.getValue("defaultOrderByLimit");
		if ( p != null && p.length() > 0 )
		{
			try
			{
				defaultOrderByLimit = Integer.valueOf(p);
			} catch (Exception ex)
			{
			}				
		}		
	}

	@Override
	protected void setCatalog(String s) throws SQLException
	{
	}

	@Override
	protected void setSchemaName(String s) throws SQLException
	{
	}

	@Override
	protected void setUserName(String s) throws SQLException
	{
	}

	@Override
	protected void setPasswordValue(String s) throws SQLException
	{
	}

	@Override
	public boolean supportsBatchUpdates()
	{
		return true;
	}

	@Override
	public boolean supportsSavepoints()
	{
		return false;
	}

	@Override
	public void commitPending() throws SQLException
	{
	}

	@Override
	protected boolean isAutoCommitOnly()
	{
		return false;
	}

	@Override
	public boolean supportsMultipleResultSets()
	{
		return false;
	}

	@Override
	public boolean supportsNamedParameters()
	{
		return false;
	}

	@Override
	protected boolean supportsGetGeneratedKeys()
	{
		return true;
	}

	@Override
	protected boolean isSupportedProperty(String tkName, String opName) throws SQLException
	{
		return false;
	}

	@Override
	public WarningsHelper createWarningsHelper()
	{
		return new WarningsHelper(this);
	}

	@Override
	public String translateSql(String in)
	{
		// Requires openConnection to have built sqlTranslator; the current database goes with each
		// call.
		return sqlTranslator.translate(in, currentDatabase);
	}

	/**
	 * Runs a three-step SASL exchange over tr using handler p. The context is built from
	 * SERVICEPRINCIPALNAME (empty when unset) and LOGINCONFIGNAME, logs in and yields the initial
	 * token. Step 1 sends that token with the fixed uri_1 bytes. Steps 2 and 3 feed the server's
	 * last payload to processToken and send the result with a one-byte marker. Steps 1 and 2 each
	 * need status 2 from the server; any other status closes stx, the context and tr and throws
	 * 7001.
	 */
	private final void performKerberosHandshake(HiveTransport tr, HiveServer2ProtocolHandler p, Statement stx) throws SQLException
	{
		final byte[]	uri_1	   =
		{0x01, 0x00, 0x00, 0x00, 0x06, 0x47,
		 0x53, 0x53, 0x41, 0x50, 0x49, 0x02};
		final byte[]	uri_2	   =
		{0x02};
		final byte[]	uri_3	   =
		{0x05};
		byte[]			bytesToSend;
		byte[]			bytesReceived;
		byte			bt;
		int				numBytes   = 0;
		int				currentStep;
		int				len_recieve;

		// Prepare the step 1 data to send to prepare for GSSAPI authentication
		bytesToSend = null;
		bytesReceived = null;
		numBytes = 0;
		len_recieve = 0;


		String servicePrincipalName = "";
		String serviceName = connectionProperties.getValue("SERVICEPRINCIPALNAME");
		if (null != serviceName)
			servicePrincipalName = serviceName;
		try
		{
			gssContext = KerberosContextFactory.create(servicePrincipalName, connectionProperties.getProperty("LOGINCONFIGNAME"));
			gssContext.login();
			currentStep = 1;
			bytesToSend = gssContext.createInitialToken(null);
			try
			{
				tr.setSoTimeout(0);
			} catch (SocketException e)
			{
			}

			// currentStep runs 1, 2, 3, and the loop ends when step 3 sets it to 4.
			while (currentStep < 4)
			{
				switch (currentStep)
				{
				case 1:
					numBytes = bytesToSend.length;
					// At sendSaslMessage, bytesToSend holds the fixed or marker bytes and
					// bytesReceived holds the token payload, with numBytes as its length.
					bytesReceived = bytesToSend;
					bytesToSend = uri_1;
					break;
				case 2:
				case 3:
					bt = uri_2[0];
					if ( currentStep == 3 )
						bt = uri_3[0];
					// The payload is len_recieve bytes copied from offset 5 of the handler's
					// buffer, the length having been read by readSaslLength after the previous
					// step.
					bytesReceived = new byte[len_recieve];
					System.arraycopy(p.statementHelper.buffer, 5, bytesReceived, 0, len_recieve);
					bytesToSend = gssContext.processToken(bytesReceived, len_recieve, 7);
					bytesReceived = bytesToSend;			// Pass the received information to send back
					bytesToSend = new byte[1];
					bytesToSend[0] = bt;
					numBytes = bytesReceived.length;
					break;
				}
				p.sendSaslMessage(bytesToSend, numBytes, bytesReceived);

				switch (currentStep)
				{
				case 3:			// Last step: no status is read back
					currentStep = 4;
					break;
				default:
					switch (p.readSaslStatus())
					{
					// Status 2 after step 1 or 2 reads the next payload length and moves to the
					// next step.
					case 2:
						if ( currentStep == 1 || currentStep == 2 )
						{
							len_recieve = p.readSaslLength();
							++ currentStep;						
						}
						break;
					default:
						stx.close();
						gssContext.dispose();
						tr.close();
						throw exceptions.createException(7001);
					}
					break;
				}
			}
		} catch (HiveUtilException e)
		{
			// Library errors close the statement, dispose any context while ignoring further
			// errors, close the transport, and are rethrown through wrapException.
			stx.close();
			if ( null != gssContext )			// Non-null means that we have a context open that can be closed
			{
				try
				{
					gssContext.dispose();
				} catch (HiveUtilException e1)
				{
				}
			}
			tr.close();
			throw exceptions.wrapException(e);
		}
	}

	/**
	 * Returns MAXSTRINGSIZE when it was positive, else Integer.MAX_VALUE.
	 */
	public int getMaxStringSize()
	{
		return maxStringSize;
	}
}
