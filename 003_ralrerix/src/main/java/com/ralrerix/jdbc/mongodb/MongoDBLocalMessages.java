/*
 * Resolves driver messages through the inherited CloudMessages lookup first. When that throws
 * MissingResourceException, it retries against a shared fallback that is loaded once from the
 * CloudLocal resource bundle.
 */
package com.ralrerix.jdbc.mongodb;

import com.ralrerix.jdbc.mongodbcloud.CloudMessages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MongoDBLocalMessages extends CloudMessages {
	private static String footprint = "$Revision: #2 $";
	public final static int CLOUD_ERROR_8001 = 8001;
	public final static int CLOUD_ERROR_8002 = 8002;
	public final static int CLOUD_ERROR_8003 = 8003;
	public final static int CLOUD_ERROR_8004 = 8004;

	private static CloudMessages fallbackMessages = null; 

	static {
		// ResourceBundle.getBundle throws MissingResourceException if the bundle is absent, which
		// fails initialization of this class.
		ResourceBundle bundle = ResourceBundle.getBundle("com.ralrerix.jdbc.mongodbcloud.CloudLocal");
		fallbackMessages = new CloudMessages();
		fallbackMessages.setBundle(bundle);
	}

	@Override
	public String getMessage(int error, String arguments[]) throws MissingResourceException {
		
		String returnString = "";
		try {
			returnString = super.getMessage(error, arguments);
		} catch (MissingResourceException e){
			// A MissingResourceException from the fallback lookup is not caught and reaches the
			// caller.
			returnString = fallbackMessages.getMessage(error, arguments);
		}
			
		return returnString;
	}

}
