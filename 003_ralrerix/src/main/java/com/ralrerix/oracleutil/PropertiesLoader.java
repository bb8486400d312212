package com.ralrerix.oracleutil;

import java.util.Properties;

/**
 * Loads a properties resource that lies beside the given class: the PostgreSQL util layer's
 * loader, failing with this layer's UtilException.
 */
public class PropertiesLoader extends com.ralrerix.postgresqlutil.PropertiesLoader {
	private static String footprint = "$Revision: #1 $";

	public PropertiesLoader(Class<?> anchor, String name) {
		super(anchor, name);
	}

	@Override
	public Properties load() throws UtilException {
		try {
			return super.load();
		} catch (com.ralrerix.postgresqlutil.UtilException e) {
			// The cast holds because super.load throws only what notLoaded returns, and the
			// override below returns this layer's exception.
			throw (UtilException) e;
		}
	}

	@Override
	protected UtilException notLoaded(String name) {
		// Same number and argument as the parent, built as this layer's type.
		return new UtilException(1001, new String[] { name });
	}
}
