/*
 * Carries GraphDB settings to and from the configuration service in the same shape as the bound
 * properties, but detached from Spring. Reads return a copy that holds no secrets. On update, a
 * blank or null field means that value is left unchanged.
 */
package com.zenvatra.ontorefine.graphdb.model;

/**
 * Data class for holding graphdb configurations
 *
 */
public class GraphDbConfigurations {

	private String address;
	private String repository;
	/**
	 * A null auth in an update leaves both the method and the credentials untouched.
	 */
	private GraphDbAuthentication auth;


	public String getAddress() {
		return address;
	}

	public GraphDbConfigurations setAddress(String graphDbAddressUrl) {
		this.address = graphDbAddressUrl;
		return this;
	}

	public String getRepository() {
		return repository;
	}

	public GraphDbConfigurations setRepository(String graphDbRepository) {
		this.repository = graphDbRepository;
		return this;
	}

	public GraphDbAuthentication getAuth() {
		return auth;
	}

	public GraphDbConfigurations setAuth(GraphDbAuthentication auth) {
		this.auth = auth;
		return this;
	}

}
