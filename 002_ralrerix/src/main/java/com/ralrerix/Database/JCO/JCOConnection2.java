package com.ralrerix.Database.JCO;

import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.JCO;

import java.util.Properties;
import java.util.logging.Level;

/**
 * JCO 2.0 implementation behind JCOConnection. It holds one client at a time; each connect variant
 * replaces mConnection and rebuilds the repository from it.
 */
public class JCOConnection2 {
	// database connection
	private JCO.Client mConnection; 
	private JCO.Repository mRepository;
	private JCO.Attributes mAttributes;
	private JCO.Throughput mThroughput;
	private String mUID;
	/**
	 * Passed to setVersion by the test methods below. The value false selects the 2.0 wrapper,
	 * because the flag means "use 3.0".
	 */
	private static final boolean useVersion20 = false;
	
	public JCOConnection2 () { }
	
	/**
	 * Used to connect to a SAP instance using a set of Properties
	 * @param connProperties - a valid property set
	 */
	public void connect (Properties connProperties) throws Exception {
		// mUID keeps the last logon user so that createUserInfo can pass it on.
		String logonLang;
		
		// remember the logon user
		mUID = connProperties.getProperty("jco.client.user");
		
	    // add trace info to the connection
		if (JCOLogger.gLogger.getLevel() == Level.FINEST) {
			// on high level output, activate the NW JCOTrace function
			JCO.setTracePath("C:\\mstr");
			// Tracing is switched on only at FINEST log level. The path and level are set through
			// static JCO calls, so they apply process-wide and not just to this client.
			JCO.setTraceLevel(5);
	    }
		
		// check the language. If not set, default to "EN"
		logonLang = connProperties.getProperty("jco.client.lang");
		// A missing or empty language defaults to "EN". This writes into the caller's Properties
		// object.
		if (logonLang == null || logonLang.length() == 0)
			connProperties.setProperty("jco.client.lang", "EN");
				
		try {
	    	// Any failure in creating or connecting the client is rethrown as a plain Exception
	    	// carrying the original text.
	    	mConnection = JCO.createClient(connProperties);

		    /* Add trace info to the connection */
			if (JCOLogger.gLogger.getLevel() == Level.FINEST) {
		    	mConnection.setTrace(true);
		    }		    
		    mConnection.connect();	
		} catch (Exception ex)	{
			throw new Exception("[JCO] Failed to get SAP Connection\n" + ex.toString() + " ");
		}
		
		// The repository must be built from a live connection. createBapi relies on it and reports
		// an error if it is still null.
		mRepository = new JCO.Repository("MSTRRepository", mConnection);
		if (mRepository == null)
			throw new Exception("[JCO] Failed to get SAP Repository during connect ");
	}
	
	/**
	 * Used to connect to a SAP instance using strings 
	 * @param User - logon user
	 * @param Passwd - user password
	 * @param Appserver - hostname of the SAP instance
	 * @param SysNr - system number of the SAP instance
	 * @param Client - SAP client
	 * @param Lang - logon language
	 * @throws Exception
	 */
	public void connect (String User, String Pwd, String Appserver, String SysNr, String Client, String Lang) throws Exception {
		mUID = User;
		if (Lang == null || Lang.length() == 0)
			Lang = "EN";
    
		// add trace info to the connection
		if (JCOLogger.gLogger.getLevel() == Level.FINEST) {
			// on high level output, activate the NW JCOTrace function
			JCO.setTracePath("C:\\mstr");
			JCO.setTraceLevel(5);
	    }

	    try {
			// create the connection
	    	mConnection = JCO.createClient(Client, User, Pwd, Lang, Appserver, SysNr);
	    	// connect
		    mConnection.connect();
		} catch (Exception ex){
			throw new Exception("[JCO] Failed to get SAP Connection\n" + ex.toString() + " ");
		}
		
	    /* Set the trace for NW function */
    	if (JCOLogger.gLogger.getLevel() == Level.FINEST) {
	    	mConnection.setTrace(true);
	    }
		
	    // build the repository
		mRepository = new JCO.Repository("MSTRRepository", mConnection);
		if (mRepository == null)
			throw new Exception("[JCO] Failed to get SAP Repository during connect ");
	}
	
	/**
	 * Used to connect to a SAP instance using a load balancing System
	 * @param User - logon user
	 * @param Pwd - user password
	 * @param Client - SAP client
	 * @param Lang - logon language
	 * @param Mshost - hostname of the SAP Messageserver 
	 * @param Sysid - SAP system id
	 * @param Server - SAP Server 
	 * @throws Exception
	 */
	public void connect_messageserver (String User, String Pwd, String Client, String 
			Lang, String Mshost, String Sysid, String Server) throws Exception {
		mUID = User;
		if (Lang == null || Lang.length() == 0)
			Lang = "EN";
    
		// add trace info to the connection
		if (JCOLogger.gLogger.getLevel() == Level.FINEST) {
			// on high level output, activate the NW JCOTrace function
			JCO.setTracePath("C:\\mstr");
			JCO.setTraceLevel(5);
		}
    
		try {
			// connect to the message server
			mConnection = JCO.createClient(Client, User, Pwd, Lang, Mshost, Sysid, Server);
			mConnection.connect();
		} catch (Exception ex) {
			throw new Exception("[JCO] Failed to get SAP Connection\n" + ex.toString() + " ");
		}
		    
		// add trace info to the connection
	    if (JCOLogger.gLogger.getLevel() == Level.FINEST) {
	    	mConnection.setTrace(true);
	    }

		// build the repository
		mRepository = new JCO.Repository("MSTRRepository", mConnection);
		if (mRepository == null)
			throw new Exception("[JCO] Failed to get SAP Repository during connect ");
	}
	

	public void connect_sso(String Ticket, String User, String AppServer,
	String SysNr, String Client, String Lang) throws Exception	{
		mUID = User;
		if (Lang == null || Lang.length() == 0)
			Lang = "EN";
    
		// add trace info to the connection
		if (JCOLogger.gLogger.getLevel() == Level.FINEST) {
			// on high level output, activate the NW JCOTrace function
			JCO.setTracePath("C:\\mstr");
			JCO.setTraceLevel(5);
	    }

	    // create client from properties
	    try {
		    Properties connProperties = new Properties( );
			
			// set the "magic" bind user
			connProperties.setProperty("jco.client.user", "$MYSAPSSO2$");
			connProperties.setProperty("jco.client.passwd", Ticket);
	 		connProperties.setProperty("jco.client.ashost", AppServer);
			connProperties.setProperty("jco.client.sysnr", SysNr);
			connProperties.setProperty("jco.client.client", Client);
			connProperties.setProperty("jco.client.lang", Lang);
			// activate logon ticket authentication
			connProperties.setProperty("jco.client.mysapsso2", "1");
        
	    	// connect using the SSO Ticket
	    	mConnection = JCO.createClient(connProperties);
    
		    mConnection.connect();
	    } catch (Exception ex) {
			throw new Exception("[JCO] Failed to get SAP Connection with logon ticket\n" + ex.toString());
		}
	    /* Set the trace for NW function */
	    if (JCOLogger.gLogger.getLevel() == Level.FINEST) {
	    	mConnection.setTrace(true);
	    }
	    
	    // build the repository
		mRepository = new JCO.Repository("MSTRRepository", mConnection);
		if (mRepository == null)
			throw new Exception("[JCO] Failed to get SAP Repository during connect ");
	}

	/**
	 * Used to retrieve a SAP logon ticket using basic logon information
	 * @param User - logon user
	 * @param Pwd - user password
	 * @param Appserver - hostname of the SAP instance
	 * @param SysNr - system number of the SAP instance
	 * @param Client - SAP client
	 * @param Lang - logon language
	 * @return String - Logon ticket
	 * @throws Exception
	 */
	public String getSAPLogonTicket (String  User, String Pwd, String Appserver, String  SysNr,
									String Client, String Lang) throws Exception {
		mUID = User;
		if (Lang == null || Lang.length() == 0)
			Lang = "EN";
    
		// add trace info to the connection
		if (JCOLogger.gLogger.getLevel() == Level.FINEST) {
			// on high level output, activate the NW JCOTrace function
			JCO.setTracePath("C:\\mstr");
			JCO.setTraceLevel(5);
	    }

		try {
            Properties connProperties = new Properties( );
            
            // basic connection info
            connProperties.setProperty("jco.client.user", User);
            connProperties.setProperty("jco.client.passwd", Pwd);
			connProperties.setProperty("jco.client.ashost", Appserver);
            connProperties.setProperty("jco.client.sysnr", SysNr);
			connProperties.setProperty("jco.client.client", Client);
			connProperties.setProperty("jco.client.lang", Lang);
            
            // get the logon ticket property
            connProperties.setProperty("jco.client.getsso2", "1");
            
            // With getsso2 set to "1", the logon asks the server to issue a ticket. The connection
            // stays open in mConnection until close is called.
            mConnection = JCO.createClient(connProperties);
			mConnection.connect();
		} catch (Exception ex) {
			JCOLogger.gLogger.severe(ex.toString());
			throw new Exception("[JCO] Failed to get SAP logon ticket\n" + ex.toString());
		}
    
		// add trace info to the connection
	    if (JCOLogger.gLogger.getLevel() == Level.FINEST) {
			mConnection.setTrace(true);
	    }

		// retrive the logon ticket
		mAttributes = mConnection.getAttributes();
		// No repository is built on this path, so BAPI calls made after fetching a ticket report a
		// missing repository.
		return mAttributes.getSSOTicket();
	}

	
	/**
	 * Closes the current connection
	 */
	public void close()	{
	    try {
	        // Closing when no client was ever created does nothing. Disconnect failures are logged
	        // at fine level only.
	        if(mConnection != null) {
	            mConnection.disconnect();
	        }
        } catch (Exception ex)	{
			JCOLogger.gLogger.fine(ex.toString());
		}
	}
	
	/**
	 * Creates a JCO throughput object to keep track of the connection throughput.
	 */
	public void setThroughput () {
		// Only the first call creates the throughput object. If no client exists yet, the object
		// is not attached, and later connects do not attach it.
		if (mThroughput == null) {
			mThroughput = new JCO.Throughput();
			if (mConnection != null)
			    mConnection.setThroughput(mThroughput);
		}
	}

	/**
	 * Returns the throughput data in string format.
	 * @return a string describing the throughput data of the object used.
	 */
	public String getThroughputData () {
		// Returns an empty string, never null, when no throughput object exists.
		String throughputData = "";
		if (mThroughput != null)
			throughputData = mThroughput.toString();
		return throughputData;
	}
	
	public JCOStatement createStatement() throws Exception {
		JCOStatement2 statement = new JCOStatement2();
		statement.setConnection(this);
		return statement;
	}
	
	public JCOCatalog createCatalog() throws Exception {
		JCOCatalog2 catalog = new JCOCatalog2(); 
		catalog.setConnection(this);
		return catalog;
	}
	
	public JCOStructure createStructure() throws Exception {
		return new JCOStructure2(this);
	}
	
	public JCOUserInfo createUserInfo() throws Exception {
		// Uses the user from the most recent connect or ticket call; it is null if none was made.
		return new JCOUserInfo2(this, mUID);
	}
	
	/**
	 * create the specified and insure that there was no error
	 */
	protected JCO.Function createBapi (String Bapiname, StringBuffer Error) {
		IFunctionTemplate bapiITFT;
		try	{
			/* Get the Bapi from the repository */
			if (mRepository == null)	{
				Error.append("[JCO] BAPI Repository has not been created ");
					return null;
			}
			bapiITFT = mRepository.getFunctionTemplate(Bapiname);

			/* Ensure that the template was found */
			if (bapiITFT == null) {
				Error.append("[JCO] Function " + Bapiname + " not found in SAP Repository ");
				return null;
			}
			/* Create the BAPI function to populate */
			return (bapiITFT.getFunction());
		} catch (Exception ex) {
			Error.append("[JCO] Exception during Bapi Creation: " +
			ex.toString());
		}
		return null;
	}
	

	/**
	 * Errors go to the Error buffer. A RETURN TYPE of "" or "S" counts as success; any other type
	 * appends the message and logs every RETURN field at severe level.
	 */
	protected void executeBapi (JCO.Function bapiFunction, StringBuffer Error)
	{
		JCO.Structure dataStruct;

		try {
			if(mConnection == null) {
				Error.append("[JCO] No SAP connection ");
				return;
			}
			mConnection.execute(bapiFunction);

			if (bapiFunction.getExportParameterList() != null) {
				dataStruct = bapiFunction.getExportParameterList().getStructure("RETURN");

				/* Catch any severe errors */
				if (!dataStruct.getString("TYPE").equals("") && 
				   !dataStruct.getString("TYPE").equals("S"))
				{
					Error.append("[JCO] Error during Bapi Execution: " + dataStruct.getString("MESSAGE"));
					JCOLogger.gLogger.severe("TYPE: " + dataStruct.getString("TYPE"));
					JCOLogger.gLogger.severe("ID: " + dataStruct.getString("ID"));
					JCOLogger.gLogger.severe("NUMBER: " + dataStruct.getString("NUMBER"));
					JCOLogger.gLogger.severe("MESSAGE: " + dataStruct.getString("MESSAGE"));
					JCOLogger.gLogger.severe("LOG_NO: " + dataStruct.getString("LOG_NO"));
					JCOLogger.gLogger.severe("LOG_MSG_NO: " + dataStruct.getString("LOG_MSG_NO"));
					JCOLogger.gLogger.severe("MESSAGE_V1: " + dataStruct.getString("MESSAGE_V1"));
					JCOLogger.gLogger.severe("MESSAGE_V2: " + dataStruct.getString("MESSAGE_V2"));
					JCOLogger.gLogger.severe("MESSAGE_V3: " + dataStruct.getString("MESSAGE_V3"));
					JCOLogger.gLogger.severe("MESSAGE_V4: " + dataStruct.getString("MESSAGE_V4"));
					JCOLogger.gLogger.severe("PARAMETER: " + dataStruct.getString("PARAMETER"));
					JCOLogger.gLogger.severe("ROW: " + dataStruct.getString("ROW"));
					JCOLogger.gLogger.severe("FIELD: " + dataStruct.getString("FIELD"));
					JCOLogger.gLogger.severe("SYSTEM: " + dataStruct.getString("SYSTEM"));
				}
			}
		}
		catch (Exception ex)
		{
			Error.append("[JCO] Exception during Bapi Execution: " +
			ex.toString());
		}
	}

	/**
	 * Executes without checking RETURN. Only a missing client or an exception is reported in
	 * Error.
	 */
	protected void executeBapiSimple (JCO.Function bapiFunction, StringBuffer Error)
	{
		try
		{
			if(mConnection == null) {
				Error.append("[JCO] No SAP connection ");
			} else {
				mConnection.execute(bapiFunction);
			}
		} catch (Exception ex)	{
			Error.append("[JCO] Exception during Bapi Execution: " +
			ex.toString());
		}
	}

	/**
	 * Prints out connection data to the Logger.
	 */
	public void PrintConnectionInfo() {
		/* Get the connection state (JCO client state codes) */
		switch (mConnection.getState())	{
			// JCO client state codes: 2 connected, 1 disconnected, 16 pooled and allocated, 4
			// executing. Any other value logs nothing.
			case 2:
				JCOLogger.gLogger.info("The client is connected to the remote server");
			break;
			case 1:
				JCOLogger.gLogger.severe("The client is disconnected");
			break;
			case 16:
				JCOLogger.gLogger.info("A pooled connection has been allocated by a program");
			break;
			case 4:
				JCOLogger.gLogger.info("The client is currently executing a remote function call");
			break;
		}

		/* Get the attributes */
		mAttributes = mConnection.getAttributes();

		/* Log the attributes */
		JCOLogger.gLogger.info(mAttributes.toString()); 
	}	
	
	/**
	 * internal call to test the connect method wiht a SAP Server
	 * @return
	 */
	public static JCOConnection ConnectSAP31System () {
	
		// Create a new connection;
		JCOConnection connection = new JCOConnection();
		// Selects the 2.0 wrapper; without this, checkVersion rejects the connect.
		connection.setVersion(useVersion20);
	
		try {
			// Connect in version 2.0
			connection.connect("JDOE","<password>","10.16.36.102","00","800","EN");
			// Print out the connection stats
			connection.PrintConnectionInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return connection;
	}

	/**
	 * internal call to test the connect method wiht a SAP Server
	 * @return
	 */
	public static JCOConnection ConnectSAP35System () {
	
		// Create a new connection;
		JCOConnection connection = new JCOConnection();
		connection.setVersion(useVersion20);
	
		try {
			// Connect in version 2.0
			connection.connect("JDOE","<password>","10.16.17.12","00","800","EN");
			// Print out the connection stats
			connection.PrintConnectionInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return connection;
	}

	/**
	 * internal call to test the connect with a SAP Server SAPTEST_SYS on kerberos
	 * @return
	 */
	public static JCOConnection ConnectSAPTestSystem () {
	
		// Create a new connection;
		JCOConnection connection = new JCOConnection();
		connection.setVersion(useVersion20);
	
		try {
			Properties connProperties = new Properties();
		
			connProperties.setProperty("jco.client.user", "TESTCLIENT1");
			connProperties.setProperty("jco.client.passwd", "<password>");
	 		connProperties.setProperty("jco.client.ashost", "sap-kerberos.example");
			connProperties.setProperty("jco.client.sysnr", "00");
			connProperties.setProperty("jco.client.client", "001");
			connProperties.setProperty("jco.client.lang", "EN");
			// connection info
			connProperties.setProperty("jco.client.snc_mode", "1");
			connProperties.setProperty("jco.client.snc_partnername", "p:CN=SAP-KERBEROS,DC=corp,DC=example");
			connProperties.setProperty("jco.client.snc_myname", "p:CN=JCOCLIENT,DC=corp,DC=example");
			connProperties.setProperty("jco.client.snc_lib", "c:\\program files\\sap\\frontend\\sapgui\\SAPCRYPTO.DLL");

			// Connection user identification
			connProperties.setProperty("jco.client.extidtype", "UN");
			connProperties.setProperty("jco.client.extiddata", "TESTCLIENT1");
						
			// The snc_* properties request an SNC-secured connection, and extidtype "UN" with
			// extiddata passes the user name as the external identity.
			connection.connect(connProperties);

			// Print out the connection stats
			connection.PrintConnectionInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return connection;
	}

	
	/**
	 * internal call to test the connect method wiht a SAP Server
	 * @return
	 */
	public static JCOConnection ConnectSAP2004SSystem () {
	
		// Create a new connection;
		JCOConnection connection = new JCOConnection();
		connection.setVersion(useVersion20);
	
		try {
			// Connect in version 2.0
			connection.connect("ASMITH","<password>","10.16.36.89","03","800","EN");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return connection;
	}

	/**
	 * internal call to test the connect method with a SAP Server
	 * @return
	 */
	public static JCOConnection ConnectSAP710System () {
	
		// Create a new connection;
		JCOConnection connection = new JCOConnection();
		connection.setVersion(useVersion20);
	
		try {
			// Connect in version 2.0
			connection.connect("ASMITH","<password>","sap710.example","00","001","EN");
			// Print out the connection stats
			connection.PrintConnectionInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return connection;
	}

	/**
	 * internal call to test the connect_messageserver method wiht a SAP Server
	 * @return
	 */
	public static JCOConnection ConnectSAPMessageSystem () {
	
		// Create a new connection;
		JCOConnection connection = new JCOConnection();
		connection.setVersion(useVersion20);
	
		try {
			// Connect in version 2.0
			connection.connect_messageserver("ASMITH", "<password>", "800", "EN",
											 "10.16.36.89", "N01", "TESTSMN");
			// Print out the connection stats
			connection.PrintConnectionInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return connection;
	}
	
	/**
	 * internal call to test the connect with a File
	 */
	public static void ConnectUsingFileTest () {
		// Create the connection object
		JCOConnection connection = new JCOConnection();
		connection.setVersion(useVersion20);
		
		try {
			// run the connection with the data file version 2.0
			connection.connect("");
			// Print the connection stats
			connection.PrintConnectionInfo();
			// clean up the connection
			connection.close();
			JCOLogger.gLogger.info("Connect .... ok");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * internal call to test the SAP's logon ticket retrieval support method
	 */
	public static void SAPLogonTicketTest () {
		// Create a new connection;
		JCOConnection connection = new JCOConnection();
		connection.setVersion(useVersion20);

		try {
			// retrieve the sso ticket
			String ticket = connection.getSAPLogonTicket("ASMITH","<password>","10.16.36.89", "03", "800", "EN");
			// Print connection information
			connection.PrintConnectionInfo();
			// Close the old connection
			connection.close();
			
			// re-connect with the logon ticket
			connection.connect_sso(ticket, "ASMITH","10.16.36.89", "03", "800", "EN");
			// Print connection information
			connection.PrintConnectionInfo();
			// Close the old connection
			connection.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void main(String[] args) {
		// Only the SNC test runs from the command line.
		ConnectSAPTestSystem();
	}
}
