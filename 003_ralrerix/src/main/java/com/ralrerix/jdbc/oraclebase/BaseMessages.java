package com.ralrerix.jdbc.oraclebase;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>
 * Description: This class provides the error message mechanism of the JDBC
 * driver. It loads the default and the driver-specific messages and formats
 * them with the driver label.
 * </p>
 */

final public class BaseMessages {

//	 default resources
	static private BaseLocalMessages defaultMessages;
//	 localized resources
	private BaseLocalMessages localMessages;

	private String driverLabel;
	private String driverName;
	static {
		// The base bundle must exist; if it is missing, the class fails to initialize.
		ResourceBundle defaultBundle = ResourceBundle
			.getBundle("com.ralrerix.jdbc.oraclebase.BaseLocal");
		defaultMessages = new BaseLocalMessages();
		defaultMessages.setBundle(defaultBundle);
	}

	public BaseMessages(String driverName) throws SQLException {
		this.driverLabel = null;
		this.driverName = driverName;
		// Three names get a fixed label; every other name gets "[<name> JDBC Driver]".
		if (driverName.equals("DDCloud")) {
			driverLabel = "[JDBC Cloud driver]";
		} else if (driverName.equals("DDForge")) {
			driverLabel = "[JDBC Forge driver]";
		} else if (driverName.equals("DDHybrid")) {
			driverLabel = "[JDBC Hybrid driver]";
		} else {
			driverLabel = "[" + driverName + " JDBC Driver]";
		}
		this.loadLocalMessages();

	}

	/*****************************************************************************
	 * Constructor that loads only the base resources as the localized
	 * resources. The driver name stays empty.
	 *****************************************************************************/
	public BaseMessages() throws SQLException {
		// Loads BaseLocal as the local messages, so the local and default lookups use the same
		// text.
		this.driverName = "";
		// create localized resources
		StringBuilder className;
		className = new StringBuilder(
			"com.ralrerix.jdbc.oraclebase.BaseLocal");
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(className
					.toString());
			Class clazz = Class.forName(className.append("Messages")
					.toString());
			localMessages = (BaseLocalMessages) clazz.newInstance();
			localMessages.setBundle(bundle);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * For driver "Oracle" this loads bundle com.ralrerix.jdbc.oracle.OracleLocal and class
	 * com.ralrerix.jdbc.oracle.OracleLocalMessages; a missing bundle or class becomes an
	 * SQLException.
	 */
	private final void loadLocalMessages() throws SQLException {
		// create localized resources
		StringBuilder className = new StringBuilder("com.ralrerix.jdbc."
			+ driverName.toLowerCase() + "." + driverName + "Local");
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(className
					.toString());
			Class clazz = Class.forName(className.append("Messages")
					.toString());
			localMessages = (BaseLocalMessages) clazz.newInstance();
			localMessages.setBundle(bundle);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/*****************************************************************************
	 * This method returns the default error messages.
	 * 
	 * @return a BaseLocalMessages object which contains the default error
	 *         messages.
	 *****************************************************************************/
	public final BaseLocalMessages getDefaultMessages() {
		return defaultMessages;
	}

	/*****************************************************************************
	 * This method returns a localized message if one is available or the default
	 * will be used if none is found.
	 * 
	 * @param messageKey
	 *            the id of the message to search for
	 * @param args
	 *            the array of arguments to include in the retrieved message
	 * @param driverActive
	 *            if true, the driver name is appended to the label.
	 * @return the message formatted with any arguments and prepended with the
	 *         label.
	 *****************************************************************************/
	public String getMessage(int messageKey, String[] args,
		boolean driverActive) {
		String message = null;
		// Messages are looked up in the localized set first and then in the defaults.
		if (localMessages != null) {
			try {
				message = localMessages.getMessage(messageKey, args);
			} catch (MissingResourceException e) {
				// ignore it if we didn't find it in the localized
				// messages
			}
		}
		if (message == null)
			try {
				message = defaultMessages.getMessage(messageKey, args);
			} catch (MissingResourceException e) {
				// The arguments are dropped so that the fallback text is not run through
				// MessageFormat.
				message = "(Internal Error) Message " + messageKey
						+ " not found.";
				args = null;
			}
		return formatMessage(message, args, driverActive);
	}

	/*****************************************************************************
	 * This method is used internally to prepend all error text with
	 * the label and execute any parameter replacement within the error string.
	 * 
	 * @param message
	 *            the error message raw text
	 * @param args
	 *            the array of arguments to format within the text
	 * @param driverActive
	 *            if true, the driver name is appended to the label.
	 * @return the message formatted with any arguments and prepended with the
	 *         label.
	 *****************************************************************************/
	protected String formatMessage(String message, String[] args,
		boolean driverActive) {
		// The prefix is added before formatting, so any braces or quotes in the driver label or
		// name are interpreted by MessageFormat.
		String prefix = "[Examplesoft]" + driverLabel;

		if (driverActive) {
			prefix += "[" + this.driverName + "]";
		}
		message = prefix + message;

		if (args != null) {
			message = MessageFormat.format(message, args);
		}

		return message;
	}
}
