package com.ralrerix.jdbc.oraclebase;

import com.ralrerix.jdbc.postgresqlbase.WarningsHolder;

/**
 * The warnings of a connection or statement: the PostgreSQL base's warning chain, its texts taken
 * from this base's messages.
 */
public class WarningCollector extends WarningsHolder {
	private static String footprint = "$Revision: #1 $";

	private final BaseMessages messages;

	public WarningCollector(BaseMessages messages) {
		super(null);
		this.messages = messages;
	}

	/**
	 * Message texts come from this base's BaseMessages.
	 */
	@Override
	protected String getMessage(int id, String[] args) {
		return messages.getMessage(id, args, false);
	}

	/**
	 * Same as clearWarnings.
	 */
	public void clear() {
		clearWarnings();
	}
}
