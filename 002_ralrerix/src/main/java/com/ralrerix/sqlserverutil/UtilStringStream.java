/*
 * Declares handing a string to a StringHandler, where any exception may propagate.
 */
package com.ralrerix.sqlserverutil;

public interface UtilStringStream {
	public void emit(String data, StringHandler target) throws Exception;
	
	public final String footprint = "$Revision: #1 $";
}
