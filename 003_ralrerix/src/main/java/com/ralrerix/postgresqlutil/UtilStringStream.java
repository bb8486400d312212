/*
 * Contract for handling one text line at a time, emitting results through a StringOutput.
 */
package com.ralrerix.postgresqlutil;

public interface UtilStringStream {
	String footprint="$Revision: #1 $";

	void process(String line, StringOutput a_Out) throws Exception;
}
