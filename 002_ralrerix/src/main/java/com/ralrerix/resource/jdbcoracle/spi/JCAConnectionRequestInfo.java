package com.ralrerix.resource.jdbcoracle.spi;

import javax.resource.spi.ConnectionRequestInfo;

/**
 * A request for a connection as another user than the data source's (DataSource.getConnection
 * with user and password).
 */
public class JCAConnectionRequestInfo implements ConnectionRequestInfo {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Package-private so the factory can read them when it picks the pooled connection and matches
	 * requests.
	 */
	final String user;
	final String password;

	public JCAConnectionRequestInfo(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public boolean equals(Object o) {
		return o instanceof JCAConnectionRequestInfo && JCAUtil.isEqual(user, ((JCAConnectionRequestInfo) o).user)
				&& JCAUtil.isEqual(password, ((JCAConnectionRequestInfo) o).password);
	}

	public int hashCode() {
		// Hashes only the user, so equal objects get equal hashes and the password stays out of
		// the hash.
		return user == null ? 0 : user.hashCode();
	}
}
