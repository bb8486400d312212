package com.zenvatra.ontorefine.graphdb.model;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.convert.converter.Converter;

/**
 * An enumeration of the currently supported authentication methods
 *
 */
public enum AuthMethod {

	/**
	 * No authentication
	 */
	NONE,

	/**
	 * HTTP basic authentication
	 */
	BASIC,

	/**
	 * GraphDB specific authentication
	 */
	GDB;

	/**
	 * Maps a property string to a method, ignoring case; blank or null gives NONE.
	 */
	public static class AuthTypeConverter implements Converter<String, AuthMethod> {

		@Override
		public AuthMethod convert(String source) {
			if (StringUtils.isBlank(source)) {
				return AuthMethod.NONE;
			}

			// An unknown name such as "oauth" makes valueOf throw IllegalArgumentException.
			return AuthMethod.valueOf(source.toUpperCase());
		}
	}
}
