package com.ralrerix.googlebigquery.googlebigquery.dataengine;

/**
 * This class implements the statement types to a BQConnection 
 *
 */
public enum BQStatementType {
	
	/**
	 * Queries returning a <code>ResultSet</code> object
	 */
	SELECT_STATEMENT, 
	
	/**
	 * Queries  that do not return results
	 */
	ROW_COUNT_DML_STATEMENT, 
	
	/**
	 * Used when the call may return either an update count or <code>ResultSet</code> objects <code>BQCallableStatement</code>
	 */	
	PROCEDURE_STATEMENT
}
