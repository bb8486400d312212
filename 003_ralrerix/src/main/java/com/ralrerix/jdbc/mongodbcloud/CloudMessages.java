package com.ralrerix.jdbc.mongodbcloud;

import com.ralrerix.jdbc.postgresqlbase.BaseLocalMessages;

import java.util.ResourceBundle;

/**
 * The messages of a cloud driver, from its resource bundle.
 */
public class CloudMessages extends BaseLocalMessages {

	/**
	 * Hands the bundle to the base, which reads the messages from it.
	 */
	public void setBundle(ResourceBundle bundle) {
		setResourceBundle(bundle);
	}
}
