package com.ralrerix.redshiftutil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/*
* Provides local language specific error and warning messages from a resource bundle.
* Messages are looked up by their numeric message code, for example
*   8120='An internal error has occurred.'
*/
public class UtilLocalMessages {
	/**
	 * Revision marker kept as data; nothing here reads it.
	 */
	private static String footprint = "$Revision: #4 $";
	/** 
	* Bundle containing all the error messages.
	*/
	protected ResourceBundle bundle;

	/**
* Set the bundle from which messages are read.
* @param f The resource bundle holding the messages.
*/
public void setBundle(ResourceBundle f){
	// The bundle is replaced, not merged, so later lookups see only the new one.
	bundle =  f;
}

	/**
* Retrieve the specified message text from the resource bundle.
* @param errorID The specific error to be retrieved.
* @param params Message parameters (not used).
* @return string with the appropriate error message from the resource bundle object
* @throws MissingResourceException If the bundle has no message for the given code.
*/
public String getMessage ( int errorID, String[] params ) throws MissingResourceException
	{
 // The code becomes the key as plain decimal text, so 8120 looks up "8120"; params are ignored, so
 // placeholders in the text come back unfilled. Calling this before setBundle fails on the null
 // bundle.
 return bundle.getString(Integer.toString(errorID));
}



} //end UtilLocalMessages
