/*
 * Wraps one SAP JCo destination for the rest of the JCO layer. Each connect variant gathers logon
 * settings (user, password, application server or message server, client, language) into a
 * Properties set. It then registers a provider that serves those settings under the single name
 * "ABAP_AS", looks that destination up, begins a stateful context on it and caches its function
 * repository. createBapi builds functions from that repository, and executeBapi or
 * executeBapiSimple run them on the same destination, reporting failures by appending to the
 * caller's StringBuffer instead of throwing. A connect call must therefore come before any BAPI
 * work, and close ends the context and unregisters the provider.
 */
package com.ralrerix.Database.JCO;

import com.sap.conn.jco.JCo;
import com.sap.conn.jco.JCoAttributes;
import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoFunctionTemplate;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoThroughput;
import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;

import java.util.Properties;
import java.util.logging.Level;

public class JCOConnection3
{
	/**
	 * Destination found under "ABAP_AS" by createConnection; stays null until a connect call
	 * reaches that point, and every BAPI and attribute method depends on it.
	 */
	private JCoDestination          mConnection;
	/**
	 * Provider registered by createMyProvider and the one close unregisters; each connect call
	 * replaces it with a new instance.
	 */
	private MyDestinationDataProvider mMyProvider;
	/**
	 * Filled from the destination right after its context begins; createBapi refuses to build
	 * functions while it is null.
	 */
	private JCoRepository mRepository; //Used to store all BAPIs
	/**
	 * Last attributes read from the destination, refreshed by getSAPLogonTicket and
	 * PrintConnectionInfo.
	 */
	private JCoAttributes           mAttributes;
	/**
	 * Throughput collector created once by setThroughput; null means getThroughputData returns an
	 * empty string.
	 */
	private JCoThroughput mThroughput;
	/**
	 * User recorded by the latest connect call and handed to createUserInfo.
	 */
	private String mUID;

	private static final boolean useVersion30 = true;

	////////////////////////////////////////////////////////////////////////////
	//
	// Create a connection to an application server
	//
	// connect to an application server, to a particular system/client
	////////////////////////////////////////////////////////////////////////////
	public void connect(Properties p) throws Exception
	{
		// The user is read before the language is written back, so it is taken exactly as the
		// caller supplied it.
		mUID = p.getProperty("jco.client.user");

		// Writes the defaulted language into the caller's own Properties object, which is then the
		// same object the provider serves to JCo.
		p.setProperty("jco.client.lang", checkLanguage(p.getProperty("jco.client.lang")));
		
		checkJCOTracing();

		createConnection(p);
	}

	public void connect(String uid, String passwd, String R3Host, String sysNumber,String SAPClient, String language)
	throws Exception
	{
		mUID = uid;

		String lang = checkLanguage(language);

		checkJCOTracing();
		
		createConnection(createBasicConnectProperties(uid, passwd, R3Host, sysNumber, SAPClient, lang));
	}
	/**
	 * Host and system number are added only when non-null, so the message-server path can pass
	 * null for both. Client, user, password and language are always set, and Properties rejects a
	 * null value with NullPointerException.
	 */
	private Properties createBasicConnectProperties(String uid, String passwd, String R3Host, String sysNumber,String SAPClient, String lang)
	{
		Properties p = new Properties();
		
		if (R3Host != null)
		{
			p.setProperty(DestinationDataProvider.JCO_ASHOST, R3Host);
		}

		if (sysNumber != null)
		{
			p.setProperty(DestinationDataProvider.JCO_SYSNR, sysNumber);
		}

		p.setProperty(DestinationDataProvider.JCO_CLIENT, SAPClient);
		p.setProperty(DestinationDataProvider.JCO_USER, uid);
		p.setProperty(DestinationDataProvider.JCO_PASSWD, passwd);
		p.setProperty(DestinationDataProvider.JCO_LANG, lang);
		
		return p;
	}

	//////////////////////////////////////////////////////////////////////////
	//
	// Use a message server to connect to a system/client
	//////////////////////////////////////////////////////////////////////////
	public void connect_messageserver(String uid, String passwd,String SAPClient, String language, String MSserver, String R3name, String Group)
	throws Exception
	{
		mUID = uid;

		String lang = checkLanguage(language);

		checkJCOTracing();

		Properties p = createBasicConnectProperties(uid, passwd, null, null, SAPClient, lang);
		
		// message server settings take the place of the ASHost
		p.setProperty(DestinationDataProvider.JCO_MSHOST, MSserver);
		// Together with the message server host, the system name and logon group let the
		// destination pick an application server instead of using a fixed host.
		p.setProperty(DestinationDataProvider.JCO_R3NAME, R3name);
		p.setProperty(DestinationDataProvider.JCO_GROUP, Group);
		
		createConnection(p);
	}
	//////////////////////////////////////////////////////////////////////////
	//
	// Register a destination data provider holding these properties
	//////////////////////////////////////////////////////////////////////////

	private void createMyProvider(Properties p)
	{
		// The provider is registered before its properties are set, because the update event sent
		// by changePropertiesForABAP_AS goes to the listener that JCo gives the provider through
		// setDestinationDataEventListener.
		mMyProvider = new MyDestinationDataProvider();
		Environment.registerDestinationDataProvider(mMyProvider);
		mMyProvider.changePropertiesForABAP_AS(p);
	}
	
	//////////////////////////////////////////////////////////////////////////
	//
	// Use a Ticket to connect
	//
	// R3Host = host
	// sysNumber= instance
	//////////////////////////////////////////////////////////////////////////
	public void connect_sso(String ticket, String uid, String R3Host, String sysNumber,String SAPClient, String language)
	throws Exception
	{
		mUID = uid;

		String lang = checkLanguage(language);

		checkJCOTracing();

		// For ticket logon the user slot holds the literal "$MYSAPSSO2$" marker and the ticket
		// goes into the password slot.
		Properties p = createBasicConnectProperties(
			"$MYSAPSSO2$", ticket, R3Host, sysNumber, SAPClient, lang);
		// Flags the logon as ticket-based, so the password property is read as the ticket.
		p.setProperty("jco.client.mysapsso2", "1");
		
		createConnection(p);
	}
	//////////////////////////////////////////////////////////////////////////
	//
	// get
	// user name userID Name of the user.
	// password passwd Password of the user.
	// application server host jco.client.ashost Host name of the computer
	// where the application server resides
	// system number jco.client.sysnr Instance number.
	// SAP client jco.client.client SAP client number (RFC parameter for
	// logon).
	// language jco.client.lang Language in which the user logs in (RFC
	// parameter for logon). The default is EN.]
	//////////////////////////////////////////////////////////////////////////
	public String getSAPLogonTicket(String uid, String passwd, String R3Host, String sysNumber,String SAPClient, String language)
	throws Exception
	{
		mUID = uid;

		String lang = checkLanguage(language);

		checkJCOTracing();

		Properties p = createBasicConnectProperties(
			uid, passwd, R3Host, sysNumber, SAPClient, lang);
		// Asks the server to issue a logon ticket for this session; the ticket is read back from
		// the connection attributes after the connection opens.
		p.setProperty("jco.client.getsso2", "1");
		
		createConnection(p);

		mAttributes = mConnection.getAttributes();

		// The returned ticket is what connect_sso expects as its ticket argument.
		return mAttributes.getSSOTicket();
	}
	//////////////////////////////////////////////////////////////////////////
	//
	// Make sure language is set to something
	//////////////////////////////////////////////////////////////////////////
	private String checkLanguage(String lang)
	{
		// A null or empty language becomes "EN"; any other value, such as "DE", passes through
		// unchanged.
		if ((lang == null) || (lang.length() == 0))
		{
			lang = "EN";
		}

		return lang;
	}

	private void createConnection(Properties p) throws Exception
	{
		// The provider must hold the settings before the lookup, since getDestination("ABAP_AS")
		// asks the registered provider for them.
		createMyProvider(p);

		try
		{
			mConnection = JCoDestinationManager.getDestination("ABAP_AS");
			if (mConnection != null)
			{
				// Beginning a context keeps one stateful session on this destination, so
				// successive BAPI calls share it until close ends the context.
				JCoContext.begin(mConnection);

				mRepository = mConnection.getRepository();
			}
		}
		catch (Exception exc)
		{
			// Any lookup, context or repository failure is logged and rethrown as a plain
			// Exception carrying the original text.
			JCOLogger.gLogger.severe(exc.toString());
			throw new Exception("[JCO] Failed to get SAP logon ticket\n" +
				exc.toString());
		}
	}
	///////////////////////////////////////////////
	//
	// See if we should create a JCo trace
	//////////////////////////////////////////////
	private void checkJCOTracing()
	{
		// The identity test matches only a logger whose own level is exactly FINEST; a logger with
		// no level of its own, or any other level, turns no tracing on.
		if (JCOLogger.gLogger.getLevel() == Level.FINEST)
		{
			// Turns on JCo tracing at level 5, written to a fixed directory.
			JCo.setTrace(5, "C:\\mstr");
		}
	}
	
	public void setThroughput()
	{
		// The collector is created only once, so a later call after a connect does not retry
		// attaching it to the destination.
		if(mThroughput == null){
			mThroughput = JCo.createThroughput();
			if (mConnection != null)
			{
				mConnection.setThroughput(mThroughput);
			}
			else{
				// With no destination the collector is still kept, but it is never attached to a
				// destination.
				System.out.println("Problem: null destination");
			}
		}
	}
	
	public String getThroughputData()
	{
		String result = "";
		if(mThroughput != null){
			result = mThroughput.toString();
		}
		return result;
	}
	///////////////////////////////////////////////
	//
	// List attributes of the connection
	///////////////////////////////////////////////
	public void PrintConnectionInfo()
	{
		try
		{
			// Attributes are fetched fresh each call. If the fetch throws, the trace is printed
			// and the log line below uses whatever attributes were read before.
			mAttributes = mConnection.getAttributes();
			System.out.println(mAttributes);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}

		//Log the info
		JCOLogger.gLogger.info(mAttributes.toString());
	}

	////////////////////////////////////////////////////
	//
	// Create a BAPI functions
	////////////////////////////////////////////////////
	protected JCoFunction createBapi(String bapiFunction, StringBuffer errMsg)
	{
		try
		{
			// Returns null with a message when no connect has succeeded, so callers must check
			// both the result and errMsg.
			if (mRepository == null)
			{
				errMsg.append("[JCO] BAPI Repository has not been created ");
				return null;
			}

			// get Function Template from repository
			JCoFunctionTemplate ft = mRepository
										.getFunctionTemplate(bapiFunction);
			if (ft == null)
			{
				errMsg.append("[JCO] Function " + bapiFunction +
					" not found in SAP Repository ");
				return null;
			}

			// get Function from Function Template
			JCoFunction function = ft.getFunction();

			return function;
		}
		catch (Exception exc)
		{
			errMsg.append("[JCO] Exception during Bapi Creation: " +
				exc.toString());

			return null;
		}
	}
	////////////////////////////////////////////////////
	//
	// Execute a BAPI
	////////////////////////////////////////////////////
	protected void executeBapi(JCoFunction function, StringBuffer errMsg)
	{
		try
		{
			// With no destination the call only appends a message and returns; the function is not
			// run.
			if (mConnection == null)
			{
				errMsg.append("[JCO] No SAP connection ");
			}
			else
			{
				function.execute(mConnection);

				//Complicated way of Verifying the BAPI executed OK
				if (function.getExportParameterList() != null)
				{
					JCoStructure retStructure = function
						.getExportParameterList().getStructure("RETURN");
					String type = retStructure.getString("TYPE");
					if (!type.equals("") && !type.equals("S"))
					{
						errMsg.append("[JCO] Error during Bapi Execution: " +
							retStructure.getString("MESSAGE"));
						JCOLogger.gLogger.severe("TYPE: " +
							retStructure.getString("TYPE"));
						JCOLogger.gLogger.severe("ID: " +
							retStructure.getString("ID"));
						JCOLogger.gLogger.severe("NUMBER: " +
							retStructure.getString("NUMBER"));
						JCOLogger.gLogger.severe("MESSAGE: " +
							retStructure.getString("MESSAGE"));
						JCOLogger.gLogger.severe("LOG_NO: " +
							retStructure.getString("LOG_NO"));
						JCOLogger.gLogger.severe("LOG_MSG_NO: " +
							retStructure.getString("LOG_MSG_NO"));
						JCOLogger.gLogger.severe("MESSAGE_V1: " +
							retStructure.getString("MESSAGE_V1"));
						JCOLogger.gLogger.severe("MESSAGE_V2: " +
							retStructure.getString("MESSAGE_V2"));
						JCOLogger.gLogger.severe("MESSAGE_V3: " +
							retStructure.getString("MESSAGE_V3"));
						JCOLogger.gLogger.severe("MESSAGE_V4: " +
							retStructure.getString("MESSAGE_V4"));
						JCOLogger.gLogger.severe("PARAMETER: " +
							retStructure.getString("PARAMETER"));
						JCOLogger.gLogger.severe("ROW: " +
							retStructure.getString("ROW"));
						JCOLogger.gLogger.severe("FIELD: " +
							retStructure.getString("FIELD"));
						JCOLogger.gLogger.severe("SYSTEM: " +
							retStructure.getString("SYSTEM"));
					}
				}
			}
		}
		catch (Exception exc)
		{
			// Any exception from running the function or reading RETURN is appended to errMsg, not
			// thrown.
			errMsg.append("[JCO] Exception during Bapi Execution: " +
				exc.toString());
		}
	}
	////////////////////////////////////////////////////
	//
	// Execute a BAPI - don't say anything
	////////////////////////////////////////////////////
	protected void executeBapiSimple(JCoFunction function, StringBuffer errMsg)
	{
		// Same as executeBapi but with no RETURN check, so only a missing destination or a thrown
		// exception reaches errMsg.
		try
		{
			if (mConnection == null)
			{
				errMsg.append("[JCO] No SAP connection ");
			}
			else
			{
				function.execute(mConnection);
			}
		}
		catch (Exception exc)
		{
			errMsg.append("[JCO] Exception during Bapi Execution: " +
				exc.toString());
		}
	}
	////////////////////////////////////////////////////
	//
	// Make sure connection is closed
	////////////////////////////////////////////////////
	public void close()
	{
		try
		{
			if (mConnection != null)
			{
				// Ends the stateful context begun in createConnection.
				JCoContext.end(mConnection);
			}
			
			if(mMyProvider != null)
			{
				// Unregisters only while a provider is registered. Any failure here is logged at
				// FINE and swallowed, so close does not throw.
				if (Environment.isDestinationDataProviderRegistered())
				{
					Environment.unregisterDestinationDataProvider(mMyProvider);
				}
			}
		}
		catch (Exception exc)
		{
			JCOLogger.gLogger.fine(exc.toString());
		}
	}
	///////////////////////////////////////////////////////////////////////////////////
	//
	// Create a statement for this connection
	///////////////////////////////////////////////////////////////////////////////////
	public JCOStatement createStatement() throws Exception
	{
		JCOStatement3 statement;

		statement = new JCOStatement3();
		// Each helper object gets this connection and uses its destination and repository for its
		// own calls.
		statement.setConnection(this);
		
		return statement;
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	//
	// Create a catalog for this connection
	///////////////////////////////////////////////////////////////////////////////////
	public JCOCatalog createCatalog() throws Exception
	{
		JCOCatalog3 ans;

		ans = new JCOCatalog3();
		ans.setConnection(this);		
		return ans;
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	//
	// Create a Structure for this Connection
	///////////////////////////////////////////////////////////////////////////////////
	public JCOStructure createStructure() throws Exception
	{
		return new JCOStructure3(this);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	//
	// Create a UserInfo for this connection
	///////////////////////////////////////////////////////////////////////////////////
	public JCOUserInfo createUserInfo() throws Exception
	{
		// Passes the user recorded by the most recent connect call.
		return new JCOUserInfo3(this, mUID);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	//
	// tests
	///////////////////////////////////////////////////////////////////////////////////

	public static JCOConnection ConnectSAP31System()
	{
		// The static helpers below connect with fixed test settings and print the connection
		// attributes; exceptions are printed and the object is returned anyway.
		JCOConnection ans = new JCOConnection();
		ans.setVersion (true);
		try
		{
			ans.connect("TESTUSER1", "<password>", "10.16.36.102", "00", "800", "EN");
			ans.PrintConnectionInfo();
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
		return ans;
	}

	public static JCOConnection ConnectSAP35System()
	{
		JCOConnection ans = new JCOConnection();
		ans.setVersion (true);
		try
		{
			ans.connect("TESTUSER1", "<password>", "10.16.17.12", "00", "800", "EN");
			ans.PrintConnectionInfo();
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
		
		return ans;
	}

	public static JCOConnection ConnectSAP2004SSystem()
	{
		JCOConnection ans = new JCOConnection();
		ans.setVersion (true);
		try
		{
			ans.connect("TESTUSER2", "<password>", "10.16.36.89", "03", "800", "EN");
			ans.PrintConnectionInfo();
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}

		return ans;
	}

	public static JCOConnection ConnectSAPTestSystem()
	{
		JCOConnection ans = new JCOConnection();
		ans.setVersion (true);
		try
		{
			Properties con_data = new Properties();
			con_data.setProperty(DestinationDataProvider.JCO_USER, "BCUSER"); 
			con_data.setProperty(DestinationDataProvider.JCO_PASSWD, "<password>"); 
			con_data.setProperty(DestinationDataProvider.JCO_ASHOST, "sap-kerberos.example"); 
			con_data.setProperty(DestinationDataProvider.JCO_SYSNR,  "00"); 
			con_data.setProperty(DestinationDataProvider.JCO_CLIENT, "001"); 
			con_data.setProperty(DestinationDataProvider.JCO_LANG,   "EN"); 
			
			con_data.setProperty(DestinationDataProvider.JCO_SNC_MODE, "0");
			con_data.setProperty(DestinationDataProvider.JCO_SNC_PARTNERNAME, "p:CN=SAP-KERBEROS,DC=example,DC=com"); 
			con_data.setProperty(DestinationDataProvider.JCO_SNC_MYNAME, "p:CN=JCOCLIENT,DC=example,DC=com");
			con_data.setProperty(DestinationDataProvider.JCO_SNC_LIB, "c:\\program files\\sap\\frontend\\sapgui\\SAPCRYPTO.DLL");
			
			// Goes through connect(Properties), so the SNC entries reach the destination unchanged
			// and only the language is defaulted.
			ans.connect (con_data);
			ans.PrintConnectionInfo();
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}

		return ans;
	}

	public static JCOConnection ConnectSAPMessageSystem()
	{
		JCOConnection ans = new JCOConnection();
		ans.setVersion (true);
		try
		{
			ans.connect_messageserver("TESTUSER2", "<password>", "800", "EN", "10.16.36.89", "N01", "TESTSMN");
			ans.PrintConnectionInfo();
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}

		return ans;
	}

	public static JCOConnection ConnectSAP710System()
	{
		JCOConnection ans = new JCOConnection();
		ans.setVersion (true);
		try
		{
			ans.connect("TESTUSER2", "<password>", "sap710.example", "00", "001", "EN");
			ans.PrintConnectionInfo();
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}

		return ans;
	}

	public static void ConnectUsingFileTest()
	{

	}

	public static void SAPLogonTicketTest()
	{
		JCOConnection ans = new JCOConnection();
		ans.setVersion (true);
		try
		{
			// Fetches a ticket with a password logon, then reconnects the same object using that
			// ticket.
			String ticket = ans.getSAPLogonTicket(
				"TESTUSER1", "<password>", "10.16.17.12", "00", "800", "EN"); 
			ans.PrintConnectionInfo();
		
			ans.connect_sso(ticket, "TESTUSER1", "10.16.17.12", "00", "800", "EN");
			ans.PrintConnectionInfo();
			
			ans.close();
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
	}
	
	public static void ThroughPutTest() throws Exception{
		
		// Reuses a connected test object and prints its throughput counters.
		JCOConnection ans = JCOConnection.ConnectSAP2004SSystem();
		ans.setVersion (true);
		ans.setThroughput();
		System.out.println(ans.getThroughputData());
	}
	
	public static void main(String[] args)
	{
		ConnectSAPTestSystem();
	}
  
	/**
	 * Single-destination provider: it answers only for the name "ABAP_AS" and reports changes to
	 * JCo through the listener it was given.
	 */
	static class MyDestinationDataProvider implements DestinationDataProvider
	{

		private DestinationDataEventListener eL;
  
		private Properties ABAP_AS_properties;
  
		public Properties getDestinationProperties(String destinationName)
		{
			// Any other destination name, or "ABAP_AS" before properties are set, gets null.
			if (destinationName.equals("ABAP_AS"))
			{
				if (ABAP_AS_properties != null)
				{
					return ABAP_AS_properties;
				}
			}
			return null;
		}
  
		public void setDestinationDataEventListener(DestinationDataEventListener eventListener)
		{
			this.eL = eventListener;
		}
  
		public boolean supportsEvents()
		{
			// Returning true tells JCo to hand over an event listener, which
			// changePropertiesForABAP_AS relies on.
			return true;
		}
  
		// sets the ABAP_AS properties
		//call is made to trigger event
		void changePropertiesForABAP_AS(Properties properties)
		{
			// Null clears the settings and sends a deleted event for "ABAP_AS".
			if (properties == null)
			{
				ABAP_AS_properties = null;
				eL.deleted("ABAP_AS");
			}
			else
			{
				// An update event is sent only when the settings differ by content from the stored
				// ones, so reconnecting with identical entries sends no event.
				if ((ABAP_AS_properties == null) || (!ABAP_AS_properties.equals(properties)))
				{
					ABAP_AS_properties = properties;
					eL.updated("ABAP_AS"); // updated properties now
				}
			}
		}
	}
}
