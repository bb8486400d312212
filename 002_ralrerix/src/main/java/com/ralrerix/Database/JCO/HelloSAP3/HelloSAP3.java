/*
 * Runs the same file-driven SAP logon test as HelloSAP, but through the JCo destination API.
 * ReadConnectionInfo fills shared static fields from HelloSAP3.ini or the file named in the first
 * argument. Connect copies those fields into jco.client properties and registers an in-memory
 * provider that serves them under the name ABAP_AS. It then looks that destination up and reads
 * its attributes to force a round trip to the server. The provider must be registered and filled
 * before getDestination, because the destination manager asks the provider for the ABAP_AS
 * properties.
 */
package com.ralrerix.Database.JCO.HelloSAP3;

import com.sap.conn.jco.JCoAttributes;
import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Properties;

public class HelloSAP3{

	private static String mUser = "";
	private static String mPassWord = "";
	private static String mAppServer = "";
	private static String mRouterString = "";
	private static String mSysNr = "";
	private static String mLang = "";
	private static String mClient = "";
	/**
	 * Empty means no argument was given, and ReadConnectionInfo then substitutes the default file
	 * name.
	 */
	private static String mFileName = "";


	private static boolean ReadConnectionInfo(){
		try {
			if(mFileName.compareTo("") == 0)
				mFileName = "HelloSAP3.ini";

			BufferedReader dataIn = new BufferedReader(new FileReader(  mFileName ) );  
			System.out.println("Reading connection info ...");

			String data = new String();

			// Each key's substring offset equals its prefix length, for example "CLIENT=100" gives
			// "100"; values keep any trailing spaces, and later duplicates overwrite earlier ones.
			while((data = dataIn.readLine()) != null) {  
				if( data.startsWith("USER=")){
					mUser = data.substring(5);
				}

				if( data.startsWith("PASSWORD=")){
					mPassWord = data.substring(9);
				}

				if( data.startsWith("APPSERVER=")){
					mAppServer = data.substring(10);
				}

				if( data.startsWith("ROUTERSTRING=")){
					mRouterString = data.substring(13);
				}

				if( data.startsWith("SYSNR=")){
					mSysNr = data.substring(6);
				}

				if( data.startsWith("LANG=")){
					mLang = data.substring(5);
				}

				if( data.startsWith("CLIENT=")){
					mClient = data.substring(7);
				}
			} 

			dataIn.close();
			return true;
		}
		catch(FileNotFoundException e)
		{
			System.out.println("Unable to find connection information file " + mFileName );
			return false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}


	private static void PrintConnectionInfo(){
		System.out.println("User: "				+	mUser							);
		// The password itself is never echoed
		System.out.println("PassWord: "			+	(mPassWord.length() > 0 ? "********" : ""));
		System.out.println("Application Server: "+	mAppServer						);
		System.out.println("Router String: "	+	mRouterString					);
		System.out.println("System Number: "	+	mSysNr							);
		System.out.println("Language: "			+	mLang							);
		System.out.println("Client: "			+	mClient							);
	}


	private static boolean Connect(){
		System.out.println("Trying to connect to SAP system ...");
		try {
			StringBuffer bufAppServer = new StringBuffer(mAppServer);
			// The router string, when present, is prefixed to the host with no separator added,
			// and the result becomes jco.client.ashost.
			if( ! mRouterString.contentEquals(new StringBuffer(""))){
				bufAppServer.insert(0, mRouterString);
			}


			Properties connectSettings = new Properties();
			//Establish connection parameters
			connectSettings.setProperty("jco.client.ashost",	bufAppServer.toString());
			connectSettings.setProperty("jco.client.sysnr",		mSysNr);
			connectSettings.setProperty("jco.client.client",	mClient);
			connectSettings.setProperty("jco.client.user",		mUser);
			connectSettings.setProperty("jco.client.passwd",	mPassWord);
			connectSettings.setProperty("jco.client.lang",		mLang);

			
			// Registration comes before changePropertiesForABAP_AS, so the environment can hand
			// the provider its event listener before the update event is fired.
			MyDestinationDataProvider myProvider = new MyDestinationDataProvider();
			Environment.registerDestinationDataProvider(myProvider);
			myProvider.changePropertiesForABAP_AS(connectSettings);

			JCoDestination destination = null;
			try {
				// The name must match the one MyDestinationDataProvider answers to; any failure is
				// rethrown with its text and ends in the outer catch.
				destination = JCoDestinationManager.getDestination ("ABAP_AS");
			}
			catch (final Exception e) {
				throw new Exception("[JCO] Failed to get SAP logon ticket\n" + e.toString ());
			}

			System.out.println("Connected to SAP system");

			try{
				// getAttributes contacts the server, so this is where bad credentials or host show
				// up; its failure is passed on and Connect returns false.
				JCoAttributes attrs = destination.getAttributes ();
				System.out.println (attrs);
			}
			catch (Exception e) {
				throw e;
			}
			
			if (destination != null) {
				JCoContext.end (destination);
			}

			System.out.println("Closed connection");
			return true;
		}
		catch(Exception e)
		{
			System.out.println("Unable to connect to SAP system");
			e.printStackTrace();
			return false;
		}
	}


	public static void main(String[] args) {

		if(args.length > 0)
			mFileName = args[0];

		boolean ready = false;

		// Connect only runs when the settings file was read without error; otherwise ready stays
		// false.
		if(ReadConnectionInfo()){
			PrintConnectionInfo();ready = Connect();
		}

		if(ready) 
			System.out.println("HelloSAP3 succeeded in connecting to SAP system");
		else
			System.out.println("HelloSAP3 was unable to connect to SAP system");
	}

	/**
	 * Holds one property set, published under the fixed name ABAP_AS, for the JCo destination
	 * manager to read.
	 */
	static class MyDestinationDataProvider implements DestinationDataProvider {
		private DestinationDataEventListener eventListener;

		private Properties ABAP_AS_properties;

		public Properties getDestinationProperties(String destinationName) {
			// Any other name, or ABAP_AS before properties are stored, yields null, which JCo
			// treats as an unknown destination.
			if(destinationName.equals("ABAP_AS")) {
				if(ABAP_AS_properties!=null) {
					return ABAP_AS_properties;
				}
			}
			return null;
		}

		public void setDestinationDataEventListener(DestinationDataEventListener eventListener) {
			this.eventListener = eventListener;
		}

		/**
		 * Returning true lets JCo install the listener that changePropertiesForABAP_AS later
		 * notifies.
		 */
		public boolean supportsEvents() {
			return true;
		}

		/**
		 * On a first call the stored set is null, so the properties are kept and
		 * updated("ABAP_AS") fires. Passing an equal set again changes nothing and fires no event.
		 * Passing null clears the set and reports it deleted.
		 */
		void changePropertiesForABAP_AS(Properties properties) {
			if(properties==null) {
				ABAP_AS_properties = null;
				eventListener.deleted("ABAP_AS");
			} else if(ABAP_AS_properties==null || !ABAP_AS_properties.equals(properties)) {
				ABAP_AS_properties = properties;
				eventListener.updated("ABAP_AS");
			}
		}

	}
}
