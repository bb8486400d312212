/*
 * Value expressions in the tree double as result columns. Each node builds a NativeColumnWrapper
 * on its own native reference and forwards every column metadata query to it. Name, type,
 * nullability and similar answers therefore come from the native side rather than from Java
 * fields.
 */
package com.ralrerix.square.dsi.ext.aetree;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.utilities.Nullable;
import com.ralrerix.square.dsi.dataengine.utilities.Searchable;
import com.ralrerix.square.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.square.dsi.dataengine.utilities.Updatable;
import com.ralrerix.square.support.exceptions.ErrorException;

public abstract class AEValueExpr extends AEExpr implements IColumn {
	/**
	 * Created once in the constructor and never reassigned, so every getter below can call it
	 * without a null check.
	 */
	private NativeColumnWrapper	m_colWrapper = null;

	public AEValueExpr(long nativeRef, AENodeType type) {
		super(nativeRef, type);

		m_colWrapper = new NativeColumnWrapper(nativeRef);
	}

	@Override
	public String getCatalogName() {
		return m_colWrapper.getCatalogName();
	}

	@Override
	public long getColumnLength() {
		return m_colWrapper.getColumnLength();
	}

	/**
	 * Computed here rather than forwarded: the wrapper's cached type metadata and native column
	 * length go through TypeUtilities, the same way the wrapper's own getDisplaySize works.
	 */
	@Override
	public long getDisplaySize() throws ErrorException {
		return TypeUtilities.getDisplaySize(getTypeMetadata(), getColumnLength());
	}

	@Override
	public String getLabel() {
		return m_colWrapper.getLabel();
	}

	@Override
	public String getName() {
		return m_colWrapper.getName();
	}

	@Override
	public Nullable getNullable() {
		return m_colWrapper.getNullable();
	}

	@Override
	public String getSchemaName() {
		return m_colWrapper.getSchemaName();
	}

	@Override
	public Searchable getSearchable() {
		return m_colWrapper.getSearchable();
	}

	@Override
	public String getTableName() {
		return m_colWrapper.getTableName();
	}

	@Override
	public TypeMetadata getTypeMetadata() {
		return m_colWrapper.getTypeMetadata();
	}

	@Override
	public Updatable getUpdatable() {
		return m_colWrapper.getUpdatable();
	}

	@Override
	public boolean isAutoUnique() {
		return m_colWrapper.isAutoUnique();
	}

	@Override
	public boolean isCaseSensitive() {
		return m_colWrapper.isCaseSensitive();
	}

	@Override
	public boolean isDefinitelyWritable() {
		return m_colWrapper.isDefinitelyWritable();
	}

	@Override
	public boolean isUnnamed() {
		return m_colWrapper.isUnnamed();
	}
}
