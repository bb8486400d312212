/*
 * Declares two methods that each take an Identifier prefix and return a boolean.
 */
package com.ralrerix.impala.sqlengine.dsiext.dataengine;

public interface IMetadataHelper 
{
	public boolean getNextTable(Identifier prefix);
	public boolean getNextProcedure(Identifier prefix);
}
