/*
 * Looks up message text in a ResourceBundle, using a numeric code as the key.
 */
package com.ralrerix.sqlserverutil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UtilLocalMessages {
	private static String footprint = "$Revision: #4 $";

	protected ResourceBundle bundle;

	public void setBundle(ResourceBundle b) {
		bundle = b;
	}

	/**
	 * setBundle must run first, since bundle starts null. Code 42 reads key "42", and a missing
	 * key throws MissingResourceException.
	 */
	public String getMessage(int code, String[] args)
			throws MissingResourceException {
		return bundle.getString(Integer.toString(code));
	}
	
}
