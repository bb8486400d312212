package com.ralrerix.oracleutil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks texts up in a resource bundle by the decimal string of their number; the arguments are
 * applied by the caller.
 */
public class UtilLocalMessages {
	private static String footprint = "$Revision: #1 $";

	protected ResourceBundle bundle;

	public void setBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public String getMessage(int id, String[] args) throws MissingResourceException {
		// args are not used here: id 1001 looks up key "1001". setBundle must come first, and a
		// missing key throws MissingResourceException.
		return bundle.getString(Integer.toString(id));
	}
}
