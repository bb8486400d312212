/*
 * Fetches a query component's structure tables through the JCo 3 function RSZ_X_COMPONENT_GET. It
 * follows the same create, set I_COMPID, execute and check errHolder sequence as JCOStructure2. At
 * FINEST it logs the function as XML instead of writing a file. It returns the C_T_RANGE and
 * C_T_ELTXREF tables in a JCOStructureResultSet3.
 */
package com.ralrerix.Database.JCO;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;

import java.util.logging.Level;

public class JCOStructure3 extends JCOStructure
{
	protected JCOConnection3 mConnection	= null;
	
	public JCOStructure3(JCOConnection3 connection) throws Exception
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
		
		JCoFunction sapFunction	= mConnection.createBapi("RSZ_X_COMPONENT_GET", errHolder);
		if(errHolder.length() != 0)
			throw new Exception(eFetchTablesError + errHolder.toString());
		
		// Set compID.
		JCoParameterList sapInputParamList	= sapFunction.getImportParameterList();
		// With JCo 3 the import value is set by name directly on the parameter list.
		sapInputParamList.setValue("I_COMPID", compID);
		mConnection.executeBapiSimple(sapFunction, errHolder);
		if(errHolder.length() != 0)
			throw new Exception(eFetchTablesError + errHolder.toString());
		
		// Only an exact FINEST level on the parent logger triggers this. The CUBE_ label is logged
		// first, then the whole function as XML, tables included.
		if(JCOLogger.gLogger.getParent().getLevel() == Level.FINEST)
		{
			JCOLogger.gLogger.log(Level.FINEST, "CUBE_" + compID + ".html");
			JCOLogger.gLogger.log(Level.FINEST, sapFunction.toXML());
		}
		
		JCoParameterList sapParamList		= sapFunction.getTableParameterList();
		// The result starts on the range table.
		return new JCOStructureResultSet3(sapParamList.getTable("C_T_RANGE"),
							sapParamList.getTable("C_T_ELTXREF"));
	}
}
