package com.ralrerix.Database.JCO;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Properties;

/**
 * JCO Connection class to handle the connection to a SAP instance.
 * This class provides a generic interface to both JCO 2.0 and 3.0; and
 * internally calls classes specific to the version its running.
 * This class is to be used instead of JCOConnection3 or JCOCOnnection2 directly.
 * **/
public class JCOConnection {

	// JCO 3.0 connection class
	private JCOConnection3 mConnection3 = null;
	// JCO 2.0 connection class, the default version
	private JCOConnection2 mConnection2 = new JCOConnection2();
	// toggle to select JCO version
	private boolean useVersion30 = false;
	
	// constructor
	public JCOConnection () {
		// Calls the JCOLogger class to initialize the logger
		JCOLogger.InitializeLogger();
	}
	
	/**
	 * Set which version of the JCO wrapper to use.
	 * @param use_JCO3
	 */
	public void setVersion (boolean use_JCO3) {
		// Only the wrapper for the chosen version is created, and useVersion30 decides which one
		// every later call uses. Calling this again with the other flag creates that wrapper but
		// does not drop the first one.
		useVersion30 = use_JCO3;
		if (useVersion30) {
			mConnection3 = new JCOConnection3();
		}
		else {
			mConnection2 = new JCOConnection2();
		}
	}
	
	/**
	 * Uses a file to retrieve connection information.
	 * @param File name containing the connection information.
	 * @throws Exception
	 */
	public void connect (String FileName) throws Exception {
		String Client = new String();
		String Lang = new String();
		String Appserver = new String();
		String SysNr = new String();
		String User = new String();
		String Pwd = new String();
		
		// An empty name falls back to JCOTest.ini, resolved against the working directory. A null
		// name throws from compareTo before any file is opened.
		if (FileName.compareTo("") == 0)
			FileName = "JCOTest.ini";

		// Open the file to read in the connection data
		BufferedReader buffReader = new BufferedReader(new FileReader(FileName));
		String line;
		
		// Each line is matched by its key prefix. A repeated key overwrites the earlier value, and
		// a missing key leaves that field as an empty string. The substring offset equals the
		// prefix length, so "USER=JDOE" yields "JDOE".
		while ( (line = buffReader.readLine()) != null)	{	
			// get the fields from the file
			if (line.startsWith("USER=")) {
				User = line.substring(5);
			}
			if (line.startsWith("PASSWORD=")) {
				// "PASSWORD=" is 9 characters, so only the text after the equals sign is kept.
				Pwd = line.substring(9);
			}
			if (line.startsWith("APPSERVER=")) {
				// "APPSERVER=" is 10 characters.
				Appserver = line.substring(10);
			}
			if (line.startsWith("SYSNR=")) {
				SysNr = line.substring(6);
			}
			if (line.startsWith("LANG=")) {
				Lang = line.substring(5);
			}
			if (line.startsWith("CLIENT=")) {
				Client = line.substring(7);
			}
		}
		
		// call connect with values loaded from the file
		connect(User, Pwd, Appserver, SysNr, Client, Lang);
		// This line is reached only after connect returns normally.
		buffReader.close();
	}

	/**
	 * Used to connect to a SAP instance using strings 
	 * @param User - logon user
	 * @param Passwd - user password
	 * @param Appserver - hostname of the SAP instance
	 * @param SysNr - system number of the SAP instance
	 * @param Client - SAP client
	 * @param Lang - logon language
	 */
	public void connect (String user, String passwd, String appserver, String sysnr, String client, String lang) throws Exception {
		// Every delegating method calls checkVersion first. useVersion30 defaults to false, so
		// without a prior setVersion the 2.0 wrapper is used.
		checkVersion();
		if (useVersion30)
			mConnection3.connect(user, passwd, appserver, sysnr, client, lang);
		else
			mConnection2.connect(user, passwd, appserver, sysnr, client, lang);
	}
	
	/**
	 * Used to connect to a SAP instance using a set of Properties
	 * @param connProperties - a valid property set
	 */
	public void connect (Properties connProperties) throws Exception {
		checkVersion();
		if (useVersion30)
			mConnection3.connect(connProperties);
		else
			mConnection2.connect(connProperties);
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
	public void connect_messageserver (String user, String passwd, String client, String lang,
								String mshost, String sysid, String server)throws Exception {
		checkVersion();
		if (useVersion30)
			mConnection3.connect_messageserver(user, passwd, client, lang, mshost, sysid, server);
		else
			mConnection2.connect_messageserver(user, passwd, client, lang, mshost, sysid, server);
	}
	

	/**
	 * Used to connect to a SAP instance using a SAP logon ticket
	 * @param Ticket - logon ticket string
	 * @param User - logon user
	 * @param AppServer - hostname of the SAP instance
	 * @param SysNr - system number of the SAP instance
	 * @param Client - SAP client
	 * @param Lang - logon language
	 */
	public void connect_sso (String ticket, String user, String appServer, String sysnr, String client, String lang) throws Exception	{
		checkVersion();
		if (useVersion30)
			mConnection3.connect_sso(ticket, user, appServer, sysnr, client, lang);
		else
			mConnection2.connect_sso(ticket, user, appServer, sysnr, client, lang);
	}

	/**
	 * Used to retrieve a SAP logon ticket using basic logon information
	 * @param User - logon user
	 * @param Pwd - user password
	 * @param Appserver - hostname of the SAP instance
	 * @param SysNr - system number of the SAP instance
	 * @param Client - SAP client
	 * @param Lang - logon language
	 */
	public String getSAPLogonTicket (String user, String passwd, String appserver, String sysnr, String client, String lang) throws Exception {
		checkVersion();
		if (useVersion30)
			return mConnection3.getSAPLogonTicket(user, passwd, appserver, sysnr, client, lang);
		else
			return mConnection2.getSAPLogonTicket(user, passwd, appserver, sysnr, client, lang);
	}

	/**
	 * Closes the current connection
	 */
	public void close()	{
		// A version error is only printed here, never rethrown, so close declares no checked
		// exception.
		try {
			checkVersion();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (useVersion30)
			mConnection3.close();
		else
			mConnection2.close();
	}
	
	/**
	 * createStatement()	
	 * Generic call to initialize a JCO statement of the same version as the connection
	 * Throws and exception due to the version validation.
	 */
	public JCOStatement createStatement() throws Exception {
		checkVersion();
		if (useVersion30)
			return mConnection3.createStatement();
		else
			return mConnection2.createStatement();
	}
	
	/**
	 * Generic call to initialize a JCO catalog of the same version as the connection
	 * Throws and exception due to the version validation.
	 */
	public JCOCatalog createCatalog() throws Exception {
		checkVersion();
		if (useVersion30)
			return mConnection3.createCatalog();
		else
			return mConnection2.createCatalog();
	}
	
	public JCOStructure createStructure() throws Exception {
		checkVersion();
		if (useVersion30)
			return mConnection3.createStructure();
		else
			return mConnection2.createStructure();
	}
	
	public JCOUserInfo createUserInfo()  throws Exception {
		checkVersion();
		if (useVersion30)
			return mConnection3.createUserInfo();
		else
			return mConnection2.createUserInfo();
	}
			

	/**
	 * Generic call to create a SAP throughput structure.
	 * Throws and exception due to the version validation.
	 */
	public void setThroughput() throws Exception {
		checkVersion();
		if (useVersion30)
			mConnection3.setThroughput();		
		else
			mConnection2.setThroughput();
	}

	/**
	 * Generic call to get connection's throughput data.
	 * Throws and exception due to the version validation.
	 */
	public String getThroughputData() throws Exception {
		checkVersion();
		if (useVersion30)
			return mConnection3.getThroughputData();
		else
			return mConnection2.getThroughputData();
	}

	/**
	 * Helper method to print out the connection information.
	 */
	public void PrintConnectionInfo () {
		// Printing never throws; a version error or any failure in the wrapper is only printed.
		try {
			checkVersion();
			if (useVersion30)
				mConnection3.PrintConnectionInfo();
			else
				mConnection2.PrintConnectionInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Helper method to print out the connection throughput data.
	 * @throws Exception
	 */
	public void PrintThroughputData() throws Exception {
		// For the 2.0 wrapper this logs an empty string when setThroughput was never called.
		JCOLogger.gLogger.info(getThroughputData());
	}
	
	/**
	 * Used to check if the user has set the version to be used, called from within the connect methods.
	 * @throws Exception
	 */
	private void checkVersion() throws Exception {
		// Only the wrapper matching the current flag is checked, since it is the only one the
		// callers dispatch to.
		if (useVersion30) {
			if (mConnection3 == null)
				throw new Exception("[JCO] set version before use");
		} else  {
			if (mConnection2 == null)
				throw new Exception("[JCO] set version before use");
		}
	}
	
	/**
	 * internal call to test the connect method with a SAP Server
	 * @return
	 */
	public static JCOConnection ConnectSAP31System () {
	
		// Create a new connection;
		JCOConnection connection = new JCOConnection();
	
		try {
			connection.connect("JDOE","<password>","10.16.36.102","00","800","EN");
			// Print out the connection stats
			connection.PrintConnectionInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return connection;
	}

	/**
	 * internal call to test the connect method with a SAP Server
	 * @return
	 */
	public static JCOConnection ConnectSAP35System () {
	
		// Create a new connection;
		JCOConnection connection = new JCOConnection();
	
		try {
			connection.connect("JDOE","<password>","10.16.17.12","00","800","EN");
			// Print out the connection stats
			connection.PrintConnectionInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return connection;
	}

	/**
	 * internal call to test the connect method with a SAP Server
	 * @return
	 */
	public static JCOConnection ConnectSAP2004SSystem () {
	
		// Create a new connection;
		JCOConnection connection = new JCOConnection();
	
		try {
			connection.connect("ASMITH","<password>","10.16.36.89","03","800","EN");
			// Print out the connection stats
			connection.PrintConnectionInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return connection;
	}

	/**
	 * internal call to test the connect_messageserver method with a SAP Server
	 * @return
	 */
	public static JCOConnection ConnectSAPMessageSystem () {
	
		// Create a new connection;
		JCOConnection connection = new JCOConnection();
	
		try {
			connection.connect_messageserver("ASMITH", "<password>", "800", "EN","10.16.36.89", "N01", "TESTSMN");
			// Print out the connection stats
			connection.PrintConnectionInfo();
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
	
		try {
			connection.connect("ASMITH","<password>","sap710.example","00","001","EN");
			// Print out the connection stats
			connection.PrintConnectionInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return connection;
	}

	/**
	 * internal call to test the SAP's logon ticket retrieval support method
	 */
	public static void SAPLogonTicketTest () {
		// Create a new connection;
		JCOConnection connection = new JCOConnection();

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
	
	
	/**
	 * internal call to test the connect with a File
	 */
	public static void ConnectUsingFileTest () {
		// Create the connection object
		JCOConnection connection = new JCOConnection();
		// Passing an empty file name selects JCOTest.ini.
		try {
			// run the connection with the data file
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
	
	
	/*
	 * main() entry point code.
	 */
	public static void main(String[] args) {
		// Only the file-based connection test runs from the command line.
		ConnectUsingFileTest();
	}
}
