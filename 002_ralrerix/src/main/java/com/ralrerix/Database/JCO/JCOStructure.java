/*
 * Base type for fetching a query component's structure tables. Its constructor ignores the
 * argument and its fetchStructureTables returns null. JCOStructure2 and JCOStructure3 override
 * fetchStructureTables.
 */
package com.ralrerix.Database.JCO;

public class JCOStructure
{
	/**
	 * Subclasses prefix this to the text collected in errHolder when a call fails.
	 */
	protected static final String eFetchTablesError	= "[JCO] Error during fetching structure tables\n";
	
	public JCOStructure(Object o) throws Exception
	{}
	
	public JCOResultSet fetchStructureTables(String compID) throws Exception
	{
		return null;
	}

	/**
	 * Manual test: connect, turn on throughput, fetch one component's tables, print throughput,
	 * close. Any failure is printed.
	 */
	public static void main(String[] args)
	{
		JCOConnection connection	= new JCOConnection();
		try
		{
			connection.connect("SAPUSER", "<password>", "10.16.36.100", "00", "800", "EN");
			System.out.println("JCOConnection created");
			
			connection.setThroughput();
			
			JCOStructure structure		= connection.createStructure();
			structure.fetchStructureTables("PM_QRY_STRUCTURE_ALL_TYPES");
			
			// Example to get the throughput.
			System.out.println(connection.getThroughputData());
			
			connection.close();
			System.out.println("JCOConnection closed");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
