package com.ralrerix.postgresqlutil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UtilLocalMessages {
	
	private static String footprint = "$Revision: #6 $";

	// This is a wrapper class for locale specific messages
	protected ResourceBundle resourceBundle;

	public void setResourceBundle(ResourceBundle a_resourceBundle) {
		resourceBundle = a_resourceBundle;
	}
	
	/**
	 * The key is the decimal text of msg_id, so 42 looks up "42"; params is ignored. Calling this
	 * before setResourceBundle throws NullPointerException.
	 */
	public String getMessage (int msg_id, String[] params) throws MissingResourceException {
    	//
        // Retrieve the message associated with the given message id;
        // the parameters are not applied to the message.
        //

		String msg = resourceBundle.getString(Integer.toString(msg_id));
		return msg;
	}

}
