/*
 * Holds one user's ID and caches role IDs and descriptions for that user's groups and for all
 * groups. Subclasses fill these caches by running remote functions through a connection. In this
 * base class, the full name is empty and both counts are zero. Each index getter needs its
 * matching count method to have run first, because that run sets the flag the getter checks. main
 * connects, runs TestUserInfo to log the user ID, full name, each group and the total group count,
 * then closes the connection.
 */
package com.ralrerix.Database.JCO;

import java.util.ArrayList;

public class JCOUserInfo {
	
	/**
	 * User ID given to the constructor; subclasses match table rows against it and pass it as an
	 * import parameter.
	 */
	protected String 				mUID;

	protected static final String 	mUSERBAPI = "BAPI_USER_GETLIST";
	protected static final String 	mGROUPBAPI = "BAPI_USER_GET_DETAIL";
	protected static final String   mAllGROUPBAPI="S_AUTH_ACTIVITY_GROUPS_LOAD"; 
	/**
	 * Parallel to mGroupDescs: entry i in each list describes the same role.
	 */
	protected ArrayList<String> 	mGroupIDs = new ArrayList<String> ();
	protected ArrayList<String> 	mGroupDescs = new ArrayList<String> ();
	/**
	 * Nothing in this class sets it to true, so on a plain JCOUserInfo getGroupID and
	 * getGroupDescription always throw.
	 */
	protected boolean 				mGroupInitialized = false;
	protected ArrayList<String> 	mAllGroupIDs = new ArrayList<String> ();
	protected ArrayList<String> 	mAllGroupDescs = new ArrayList<String> ();
	protected boolean 				mAllGroupInitialized = false;
	
	protected static final String eUserInfoError = "[JCO] Error during retrival of user information\n";
	protected static final String eGroupInfoError = "[JCO] Error during retrival of group information\n";

	/* Constructor */
	public JCOUserInfo (Object connection, String inUserID) {
		// The connection argument is not stored here; subclasses keep their own typed reference.
		mUID = inUserID;
	}
	
	public String getUserID () {
		return mUID;
	}
	
	public String getUserFullName () throws Exception {
		return "";
	}
	
	public int getGroupCount () throws Exception {
		return 0;
	}
	
	public String getGroupID (int inIndex) throws Exception {
		// Once initialized, an index outside 0..size-1 makes the list throw
		// IndexOutOfBoundsException.
		if (mGroupInitialized)
			return mGroupIDs.get(inIndex);
		throw new Exception (eGroupInfoError + ": must call GetGroupCount() at first");
	}
	public String getGroupDescription (int inIndex) throws Exception {
		if (mGroupInitialized)
			return mGroupDescs.get(inIndex);
		throw new Exception (eGroupInfoError + ": must call GetGroupCount() at first");
	}
	public int getAllGroupCount () throws Exception {
		return 0;
	}
	public String getAllGroupID (int inIndex) throws Exception {
		if (mAllGroupInitialized)
			return mAllGroupIDs.get(inIndex);
		throw new Exception (eGroupInfoError + ": must call GetAllGroupCount() at first");
	}
	public String getAllGroupDescription (int inIndex) throws Exception {
		if (mAllGroupInitialized)
			return mAllGroupDescs.get(inIndex);
		throw new Exception (eGroupInfoError + ": must call GetAllGroupCount() at first");
	}
	
	/**
	 * getGroupCount must run before the loop so the group flag is set before getGroupID is called.
	 */
	public static void TestUserInfo (JCOConnection conn) throws Exception {
		JCOUserInfo ui;

		ui = conn.createUserInfo();
		JCOLogger.gLogger.info("The user is " + ui.getUserID());
		JCOLogger.gLogger.info("The full name is " + ui.getUserFullName());
		
		int count = ui.getGroupCount();
		for (int i=0; i<count; i++) {
			JCOLogger.gLogger.info("Group ID: " + ui.getGroupID(i));
			JCOLogger.gLogger.info("Group Desc: " + ui.getGroupDescription(i));
		}
		// Only the total is logged; the entries behind getAllGroupID are not read.
		JCOLogger.gLogger.info("Total Group Count: " + ui.getAllGroupCount());
	}
	
	/* Logging On */
	public static JCOConnection ConnectUser(String user, String passwd) {
		
		JCOConnection conn = new JCOConnection();
		// If connect fails, the stack trace is printed and the same connection object is still
		// returned to the caller.
		try {
			conn.connect(user, passwd, "10.16.36.88", "03", "800", "EN");
			conn.PrintConnectionInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

	public static void main(String[] args) {
		// Set before any logging call in main so the logging configuration can be read from this
		// file.
		System.setProperty("java.util.logging.config.file", "logging.properties");

		try {
			JCOConnection conn = ConnectUser ("SSO3", "PASSWORD");
			TestUserInfo (conn);
			conn.close();
		} catch (Exception e) {
			e.printStackTrace();
			JCOLogger.gLogger.info("Caught Exception");
		}
	}
}
