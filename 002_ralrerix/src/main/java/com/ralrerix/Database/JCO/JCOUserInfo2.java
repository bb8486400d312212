/*
 * Implements the user queries with the older JCo Function and Table API through a JCOConnection2.
 * Each method creates a named function, executes it and reads a result table. The connection
 * reports errors by appending text to a StringBuffer, so the buffer is checked after each call and
 * a non-empty buffer becomes an exception. The group count methods fill the inherited lists and
 * set the flags, so later calls return the cached size and the index getters work. When the logger
 * is at FINER or a more detailed level, the function is written to an HTML file.
 */
package com.ralrerix.Database.JCO;

import com.sap.mw.jco.JCO;

import java.util.logging.Level;

public class JCOUserInfo2 extends JCOUserInfo {
	/**
	 * The same object passed to super, kept with its concrete type so createBapi and
	 * executeBapiSimple can be called.
	 */
	private JCOConnection2 	mConn;
	/* Constructor */
	public JCOUserInfo2 (JCOConnection2 inConn, String inUserID) {
		super (inConn, inUserID);
		mConn = inConn;
	}
	
	public String getUserFullName () throws Exception {
		StringBuffer sb = new StringBuffer();
		// No import parameter is set, so the full user list comes back and is searched by name
		// below.
		JCO.Function f = mConn.createBapi (mUSERBAPI, sb);
		if (sb.length() != 0)
			throw new Exception (eUserInfoError + sb.toString());	
		mConn.executeBapiSimple(f, sb);
		// Lower intValue means more detail (FINER 400, FINEST 300), so FINER, FINEST and ALL
		// trigger the dump.
		if (JCOLogger.gLogger.getLevel().intValue() <= Level.FINER.intValue())
			f.writeHTML("UserInfo.html");
		if (sb.length() != 0)
			throw new Exception (eUserInfoError + sb.toString());	

		// Retrieve USERLIST
		JCO.Table usertab = f.getTableParameterList().getTable("USERLIST");
		/* check if usertab is empty */
		if (usertab.getNumRows() == 0) {
			JCO.Table returnTable = f.getTableParameterList().getTable("RETURN");
			// An empty or S type counts as success; any other type adds the message and an
			// authorization hint. The exception is thrown either way, because the list is empty.
			if (!(returnTable.getString("TYPE").equals("") || returnTable.getString("TYPE").equals("S"))) {
				sb.append(returnTable.getString("MESSAGE")+ ". User " +mUID+ " does not have \u201cdisplay\u201d authorization for the S_USER_GRP authorization object");
			}
			throw new Exception (eUserInfoError + sb.toString());	
		}
		usertab.firstRow();
		int usernameIdx = usertab.indexOf("USERNAME");
		int fullnameIdx = usertab.indexOf("FULLNAME");
		while (true) {
			// The match ignores case, so a user ID "abc" matches a row "ABC"; the first matching
			// row wins.
			if (usertab.getString(usernameIdx).equalsIgnoreCase(mUID))
				return usertab.getString(fullnameIdx);
			if (!usertab.nextRow())
				break;
		}
		throw new Exception (eUserInfoError + "Couldn't find matched user information.");
		
	}

	public int getGroupCount () throws Exception {
		if (mGroupInitialized)
			return mGroupIDs.size();
		StringBuffer sb = new StringBuffer();
		JCO.Function f = mConn.createBapi (mGROUPBAPI, sb);
		if (sb.length() != 0)
			throw new Exception (eGroupInfoError + sb.toString());	

		// In this API the value comes first and the parameter name second.
		f.getImportParameterList().setValue(mUID, "USERNAME");
		mConn.executeBapiSimple(f, sb);
		if (JCOLogger.gLogger.getLevel().intValue() <= Level.FINER.intValue())
			f.writeHTML("GroupInfo.html");
		if (sb.length() != 0)
			throw new Exception (eGroupInfoError + sb.toString());	
		
		JCO.Table roles = f.getTableParameterList().getTable("ACTIVITYGROUPS");
		// The flag is set before rows are read, so an empty result caches zero and later calls
		// return 0 without a new call.
		mGroupInitialized = true;
		if (roles.getNumRows() == 0)
			return 0;
		roles.firstRow();
		int agridx = roles.indexOf("AGR_NAME");
		int agtxtidx = roles.indexOf("AGR_TEXT");
		while (true) {
			mGroupIDs.add(roles.getString(agridx));
			mGroupDescs.add(roles.getString(agtxtidx));
			if (!roles.nextRow())
				break;
		}
		// On the first call this equals the number of entries just added to both lists.
		return roles.getNumRows();
	}
	public int getAllGroupCount () throws Exception {
		StringBuffer sb = new StringBuffer();
		if(!mAllGroupInitialized)
		{
			JCO.Function f = mConn.createBapi (mAllGROUPBAPI, sb);
			JCO.Table jcoTable;
			if (sb.length() != 0)
				throw new Exception (eGroupInfoError + sb.toString());

			mConn.executeBapiSimple(f, sb);
			if (JCOLogger.gLogger.getLevel().intValue() <= Level.FINER.intValue())
				f.writeHTML("AllGroupsInfo.html");
			if (sb.length() != 0)
				throw new Exception (eGroupInfoError + sb.toString());

			jcoTable = f.getTableParameterList().getTable("SINGLE_ACTGROUPS");
			mAllGroupInitialized = true;
			if (jcoTable.getNumRows() == 0)
				return 0;
			jcoTable.firstRow();
			int agridx = jcoTable.indexOf("AGR_NAME");
			// The description column in this table is TEXT, not AGR_TEXT as in the user's group
			// table.
			int agtxtidx = jcoTable.indexOf("TEXT");
			while (true) {
				mAllGroupIDs.add(jcoTable.getString(agridx));
				mAllGroupDescs.add(jcoTable.getString(agtxtidx));
				if (!jcoTable.nextRow())
					break;
			}
			return jcoTable.getNumRows();
		}
		else
			return mAllGroupIDs.size();
	}
	
}
