/*
 * Holds the live GraphDB settings that Spring Boot binds from the graphdb property prefix: server
 * address, repository and a nested authentication block. The bean is changed at runtime through
 * its setters, which return this so calls chain. Every component holding the bean sees those
 * changes at once.
 */
package com.zenvatra.ontorefine.graphdb.config;

import com.zenvatra.ontorefine.graphdb.model.GraphDbAuthentication;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration model for the GraphDB configurations.
 *
 */
@Configuration
@ConfigurationProperties("graphdb")
public class GraphDbConfigurationProperties {

	private String address;
	private String repository;
	/**
	 * Bound from graphdb.auth.*. The GraphDB configuration service reads its method without a null
	 * check, so this block must be present.
	 */
	private GraphDbAuthentication auth;


	public String getAddress() {
		return address;
	}

	public GraphDbConfigurationProperties setAddress(String graphDbAddressUrl) {
		this.address = graphDbAddressUrl;
		return this;
	}

	public String getRepository() {
		return repository;
	}

	public GraphDbConfigurationProperties setRepository(String graphDbRepository) {
		this.repository = graphDbRepository;
		return this;
	}

	public GraphDbAuthentication getAuth() {
		return auth;
	}

	public GraphDbConfigurationProperties setAuth(GraphDbAuthentication auth) {
		this.auth = auth;
		return this;
	}

}
