/*
 * Fetches a query component's structure tables through the JCo 2 function RSZ_X_COMPONENT_GET. The
 * constructor keeps a non-null connection. fetchStructureTables sets I_COMPID, runs the function,
 * dumps it to HTML at the finest log level, and wraps its C_T_RANGE and C_T_ELTXREF tables in a
 * JCOStructureResultSet2.
 */
package com.ralrerix.Database.JCO;

import com.sap.mw.jco.JCO;

import java.util.logging.Level;

public class JCOStructure2 extends JCOStructure
{
	protected JCOConnection2 mConnection	= null;
	
	public JCOStructure2(JCOConnection2 connection) throws Exception
	{
		// super must come first, so it runs before the null check.
		super(connection);
		
		if(connection != null)
		{
			mConnection = connection;
		}
		else
		{
			throw new Exception("[JCO] Invalid Connection");
		}
	}
	
	public JCOResultSet fetchStructureTables(String compID) throws Exception
	{
		StringBuffer errHolder 	= new StringBuffer("");
		
		JCO.Function sapFunction	= mConnection.createBapi("RSZ_X_COMPONENT_GET", errHolder);
		if(errHolder.length() != 0)
			throw new Exception(eFetchTablesError + errHolder.toString());
		
		// Set compID.
		JCO.ParameterList sapInputParamList	= sapFunction.getImportParameterList();
		// The component id goes into the I_COMPID import field before execution.
		JCO.Field sapInputField				= sapInputParamList.getField("I_COMPID");
		sapInputField.setValue(compID);
		
		mConnection.executeBapiSimple(sapFunction, errHolder);
		if(errHolder.length() != 0)
			throw new Exception(eFetchTablesError + errHolder.toString());
		
		// Dump the generated cubes at the finest log level.
		if(JCOLogger.gLogger.getParent().getLevel() == Level.FINEST)
			sapFunction.writeHTML("CUBE_" + compID + ".html");
		
		JCO.ParameterList sapParamList		= sapFunction.getTableParameterList();
		
		// The result starts on the range table; the cross-reference table is reached through
		// setResultSet.
		return new JCOStructureResultSet2(sapParamList.getTable("C_T_RANGE"), 
								sapParamList.getTable("C_T_ELTXREF"));
	}
}
