package com.ralrerix.Database.JCO;

import com.sap.conn.jco.JCoFieldIterator;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;

import java.util.logging.Level;

/**
 * Same lookups as JCOUserInfo2 through a JCOConnection3; column positions are found by name from
 * the field iterator.
 */
public class JCOUserInfo3 extends JCOUserInfo {
	private JCOConnection3 	mConn;
	/* Constructor */
	public JCOUserInfo3 (Object inObject, String inUserID) {
		super (inObject, inUserID);
		// mConn stays null for any other connection type, and every lookup method would then fail
		// on its first call to it.
		if (inObject instanceof JCOConnection3)
			mConn = (JCOConnection3)inObject;
	}
	
	public String getUserFullName () throws Exception {
		StringBuffer sb = new StringBuffer();
		JCoFunction f = mConn.createBapi (mUSERBAPI, sb);
		
		
		if (sb.length() != 0)
			throw new Exception (eUserInfoError + sb.toString());	

		mConn.executeBapiSimple(f, sb);
		if (JCOLogger.gLogger.getLevel().intValue() <= Level.FINER.intValue())
			JCOLogger.gLogger.log(Level.FINER, f.toXML());
		if (sb.length() != 0)
			throw new Exception (eUserInfoError + sb.toString());	

		// Retrieve USERLIST
		JCoTable usertab = f.getTableParameterList().getTable("USERLIST");
		/* check if usertab is empty */
		if (usertab.getNumRows() == 0) {
			// Only blank or "S" in TYPE counts as no error; any other type adds the authorization
			// hint to the message.
			JCoTable returnTable = f.getTableParameterList().getTable("RETURN");
			if (!(returnTable.getString("TYPE").equals("") || returnTable.getString("TYPE").equals("S"))) {
				sb.append(returnTable.getString("MESSAGE")+ ". User " +mUID+ " does not have \u201cdisplay\u201d authorization for the S_USER_GRP authorization object");
			}
			throw new Exception (eUserInfoError + sb.toString());	
		}
		// Position is set to the first row before the search loop reads the current row.
		usertab.firstRow();
		/*   Get the index of a column based on its column name
		 *   1) iterate through the columns in the JCoTable from iterator and 
		 *   2) record its index if the column name is USERNAME or FULLNAME 
		 *   3) break the loop if both the column names are found already */
		JCoFieldIterator iterator = usertab.getFieldIterator();
		int fieldCount = 0;
		// Both indexes default to 0, so a missing column silently reads the first column instead
		// of failing.
		int usernameIdx = 0;
		int fullnameIdx = 0;
		boolean foundUserName = false;
		boolean foundFullName = false;
		while (iterator.hasNextField() && !(foundUserName && foundFullName)) {
			String fieldname = iterator.nextField().getName();
			// Matching ignores case; the else means one field name can set only one of the two
			// indexes.
			if (fieldname.equalsIgnoreCase("USERNAME") ) {
				usernameIdx = fieldCount;
				foundUserName = true;
			}
			else {
				if (fieldname.equalsIgnoreCase("FULLNAME")) {
					fullnameIdx = fieldCount;
					foundFullName = true;
				}
			}
			fieldCount++;
		}
		
		while (true) {
			// Scans row by row from the first; it returns the first name matching mUID without
			// regard to case, else falls through to the throw.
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
		JCoFunction f = mConn.createBapi (mGROUPBAPI, sb);
		
		if (sb.length() != 0)
			throw new Exception (eGroupInfoError + sb.toString());	
		
		JCoParameterList jcoParameterList = f.getImportParameterList();
		// This library takes the parameter name first and then the value, the reverse of the older
		// setValue call.
		jcoParameterList.setValue("USERNAME", mUID);
		mConn.executeBapiSimple(f, sb);
		if (JCOLogger.gLogger.getLevel().intValue() <= Level.FINER.intValue())
			JCOLogger.gLogger.log(Level.FINER, f.toXML());
		if (sb.length() != 0)
			throw new Exception (eGroupInfoError + sb.toString());	
		
		JCoTable roles = f.getTableParameterList().getTable("ACTIVITYGROUPS");
		// Set before the row check, so zero roles is cached too and later calls return 0 without a
		// new call.
		mGroupInitialized = true;
		if (roles.getNumRows() == 0)
			return 0;
		roles.firstRow();
		/*   Get the index of a column based on its column name
		 *   1) iterate through the columns in the JCoTable from iterator and 
		 *   2) record its index if the column name is AGR_NAME or AGR_TEXT 
		 *   3) break the loop if both the column names are found already */
		JCoFieldIterator iterator = roles.getFieldIterator();
		int fieldCount = 0;
		int agridx = 0;
		int agtxtidx = 0;
		boolean foundAGR_NAME = false;
		boolean foundAGR_TEXT = false;
		while (iterator.hasNextField() && !(foundAGR_NAME && foundAGR_TEXT)) {
			String fieldname = iterator.nextField().getName();
			if (fieldname.equalsIgnoreCase("AGR_NAME") ) {
				agridx = fieldCount;
				foundAGR_NAME = true;
			}
			else {
				if (fieldname.equalsIgnoreCase("AGR_TEXT")) {
					agtxtidx = fieldCount;
					foundAGR_TEXT = true;
				}
			}
			fieldCount++;
		}
		// Uses a do-while shape because the table is known to hold at least one row here, so
		// firstRow points at data.
		while (true) {
			mGroupIDs.add(roles.getString(agridx));
			mGroupDescs.add(roles.getString(agtxtidx));
			if (!roles.nextRow())
				break;
		}
		return roles.getNumRows();
	}

	/**
	 * Calls the all-groups function at most once per instance; later calls return the size of the
	 * cached list.
	 */
	public int getAllGroupCount () throws Exception {
		StringBuffer sb = new StringBuffer();
		if(!mAllGroupInitialized)
		{
			JCoFunction f = mConn.createBapi (mAllGROUPBAPI, sb);
			JCoTable jcoTable;
			if (sb.length() != 0)
				throw new Exception (eGroupInfoError + sb.toString());

			mConn.executeBapiSimple(f, sb);
			if (JCOLogger.gLogger.getLevel().intValue() <= Level.FINER.intValue())
				JCOLogger.gLogger.log(Level.FINER, f.toXML());
			if (sb.length() != 0)
				throw new Exception (eGroupInfoError + sb.toString());

			jcoTable = f.getTableParameterList().getTable("SINGLE_ACTGROUPS");
			mAllGroupInitialized = true;
			if (jcoTable.getNumRows() == 0) {
				return 0;
			}
			jcoTable.firstRow();
			/*   Get the index of a column based on its column name
			 *   1) iterate through the columns in the JCoTable from iterator and
			 *   2) record its index if the column name is AGR_NAME or TEXT 
			 *   3) break the loop if both the column names are found already */
			
			JCoFieldIterator iterator = jcoTable.getFieldIterator();
			int fieldCount = 0;
			int agridx = 0;
			int agtxtidx = 0;
			boolean foundAGR_NAME = false;
			boolean foundAGR_TEXT = false;
			while (iterator.hasNextField() && !(foundAGR_NAME && foundAGR_TEXT)) {
				String fieldname = iterator.nextField().getName();
				if (fieldname.equalsIgnoreCase("AGR_NAME") ) {
					agridx = fieldCount;
					foundAGR_NAME = true;
				}
				else {
					// This table names its description column TEXT, unlike the AGR_TEXT column of
					// the per-user table.
					if (fieldname.equalsIgnoreCase("TEXT")) {
						agtxtidx = fieldCount;
						foundAGR_TEXT = true;
					}
				}
				fieldCount++;
			}
			
			while (true) {
				mAllGroupIDs.add(jcoTable.getString(agridx));
				mAllGroupDescs.add(jcoTable.getString(agtxtidx));
				if (!jcoTable.nextRow())
					break;
			}
			// Equals the number of IDs just cached, because each row was appended exactly once.
			return jcoTable.getNumRows();
			
		}
		else
			return mAllGroupIDs.size();
	}
}
