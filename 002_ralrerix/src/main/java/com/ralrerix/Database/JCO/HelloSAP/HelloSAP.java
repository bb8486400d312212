/*
 * Reads SAP logon settings from a key=value text file, prints them with the password masked, then
 * opens and closes one connection through the JCO client API to test them. main takes the file
 * name from the first argument, and ReadConnectionInfo fills the shared static fields. Only when
 * reading succeeds do PrintConnectionInfo and Connect run, and Connect's boolean result picks the
 * final message.
 */
package com.ralrerix.Database.JCO.HelloSAP;

import com.sap.mw.jco.JCO;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;

public class HelloSAP{

	/**
	 * Each setting keeps its empty value if the file has no matching line, and it is then passed
	 * to createClient as an empty string.
	 */
	private static String mUser = "";
	private static String mPassWord = "";
	private static String mAppServer = "";
	private static String mRouterString = "";
	private static String mSysNr = "";
	private static String mLang = "";
	private static String mClient = "";
	private static String mFileName = "";


	private static boolean ReadConnectionInfo(){
		try 
		{
			// No argument leaves the name empty, which falls back to HelloSAP.ini in the working
			// directory.
			if(mFileName.compareTo("") == 0)
				mFileName = "HelloSAP.ini";
	
			BufferedReader dataIn = new BufferedReader(new FileReader(  mFileName ) );  
			System.out.println("Reading connection info ...");
	
			String data = new String();

			// The substring offset equals the key prefix length, so "SYSNR=00" yields "00"; a
			// repeated key keeps its last value and other lines are ignored.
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
			System.out.println("Unable to find connection information file " + "HelloSAP.ini" );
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
		try	{
			// A non-empty router string is glued directly before the server name, so any separator
			// must already be in the file value.
			StringBuffer bufAppServer = new StringBuffer(mAppServer);
			if( ! mRouterString.contentEquals(new StringBuffer(""))){
				bufAppServer.insert(0, mRouterString);
			}
	
			JCO.Client mConnection = JCO.createClient(  mClient, mUser, mPassWord, mLang, bufAppServer.toString(), mSysNr  );  
			System.out.println("Created JCO Client");
	
			// Logon errors surface here and go to the catch below, making Connect return false.
			mConnection.connect();  
			System.out.println("Connected to SAP system");
	
			mConnection.disconnect();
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

		if(ReadConnectionInfo()){
			PrintConnectionInfo();ready = Connect();
		}

		if(ready) 
			System.out.println("HelloSAP succeeded in connecting to SAP system");
		else
			System.out.println("HelloSAP was unable to connect to SAP system");
	}
}
