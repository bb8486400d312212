package com.ralrerix.jdbc.mongodbbase;

import com.ralrerix.jdbc.postgresqlbase.BaseMessages;

import java.sql.SQLException;

/**
 * Makes the driver's SQLExceptions from its messages.
 */
public class ErrorFactory extends com.ralrerix.jdbc.postgresqlbase.ErrorFactory {

	/**
	 * Takes the messages and the localized flag as given; it builds no messages of its own.
	 */
	public ErrorFactory(BaseMessages messages, boolean localized) {
		super(messages, localized);
	}

	/**
	 * Returns the exception rather than throwing it, so callers write throw createError(...).
	 */
	public SQLException createError(int id, String[] args, String sqlState) {
		return createException(id, args, sqlState);
	}

	public boolean isLocalized() {
		return isShared();
	}
}
