/*
 * Groups the chosen authentication method with one credential pair for each method that needs one.
 * The configuration service reads and writes only the pair that matches the method, so the other
 * pair may be null. The setters return this for chaining.
 */
package com.zenvatra.ontorefine.graphdb.model;

/**
 * Supported authentication model
 *
 */
public class GraphDbAuthentication {

	private AuthMethod method;
	private AuthCredentials basic;
	private AuthCredentials gdb;


	public AuthMethod getMethod() {
		return method;
	}

	public GraphDbAuthentication setMethod(AuthMethod authMethod) {
		this.method = authMethod;
		return this;
	}

	public AuthCredentials getBasic() {
		return basic;
	}

	public GraphDbAuthentication setBasic(AuthCredentials basic) {
		this.basic = basic;
		return this;
	}

	public AuthCredentials getGdb() {
		return gdb;
	}

	public GraphDbAuthentication setGdb(AuthCredentials gdb) {
		this.gdb = gdb;
		return this;
	}

}
