package com.ralrerix.informixutil;

public interface UtilStringStream
{
	String footprint = "$Revision: #1 $";

   /**
	@param	converter	contains information about the character encoding to be used
	*/
	
	void writeString( String s, CharsetConverter converter ) throws Exception;
}
