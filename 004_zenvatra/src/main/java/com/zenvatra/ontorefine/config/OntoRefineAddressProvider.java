/*
 * Builds this process's own base URL from the configured host and port.
 */
package com.zenvatra.ontorefine.config;

import java.net.InetAddress;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Contains methods to get OntoRefine URL
 */
@Component
public class OntoRefineAddressProvider {

	private final OntoRefineConfigurations ontoRefineConfigurations;
	private final String hostname;

	public OntoRefineAddressProvider(OntoRefineConfigurations ontoRefineConfigurations) {
		this.ontoRefineConfigurations = ontoRefineConfigurations;
		this.hostname = InetAddress.getLoopbackAddress().getHostName();
	}

	public String getOwnUrl() {
		return String.format("http://%s:%s", getHostname(), ontoRefineConfigurations.getPort());
	}

	private String getHostname() {
		return StringUtils.defaultIfBlank(ontoRefineConfigurations.getHostname(), hostname);
	}
}
