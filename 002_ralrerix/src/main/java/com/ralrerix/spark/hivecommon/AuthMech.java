package com.ralrerix.spark.hivecommon;

/**
 * The supported authentication mechanisms
 *
 */
public enum AuthMech {

    /**
     * Always connects, with no credentials checked.
     */
    NOAUTH, 			// Dummy backend, always connect regardless
	SASL_KERBEROS,		// Kerberos
	SASL_PLAIN_UID,		// Username only
	UIDPWD, 			// Username and password
	SASL_PLAIN_UIDPWD_SSL, // Username and password with SSL
	/**
	 * Same as NOAUTH but over SSL.
	 */
	NOAUTH_SSL, // Dummy backend, always connect regardless
	DELEGATION_TOKEN // Delegation token
}
