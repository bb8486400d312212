/*
 * Identifier whose catalog, schema and name are set only through a constructor, since setCatalog,
 * setName, setSchema and assign all throw InvalidOperationException.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.ralrerix.concur.dsi.exceptions.InvalidOperationException;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.Identifier;

public class CLIdentifier extends Identifier {
	
	/**
	 * Leaves the parts as the parent's no-argument constructor sets them; the setters throw, so
	 * they cannot be filled in afterwards.
	 */
	public CLIdentifier() {
	}

	public CLIdentifier(String catalog, String schema, String name) {
		super(catalog, schema, name);
	}

	public CLIdentifier(Identifier other) {
		super(other);
	}

	@Override
	public void setCatalog(String catalog) {
		throw new InvalidOperationException();
	}

	@Override
	public void setName(String name) {
		throw new InvalidOperationException();
	}

	@Override
	public void setSchema(String schema) {
		throw new InvalidOperationException();
	}

	@Override
	public void assign(Identifier other) {
		throw new InvalidOperationException();
	}
}
