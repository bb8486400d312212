/*
 * Pairs a username with its secret for one authentication method; the setters chain, and the
 * read-side copies built by the configuration service leave the secret unset.
 */
package com.zenvatra.ontorefine.graphdb.model;

/**
 * Basic credentials for authentication
 *
 */
public class AuthCredentials {

	private String username;
	private String credentials;


	public String getUsername() {
		return username;
	}

	public AuthCredentials setUsername(String username) {
		this.username = username;
		return this;
	}

	public String getCredentials() {
		return credentials;
	}

	public AuthCredentials setCredentials(String credentials) {
		this.credentials = credentials;
		return this;
	}

}
