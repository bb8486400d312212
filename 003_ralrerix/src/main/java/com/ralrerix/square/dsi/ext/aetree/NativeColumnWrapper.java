/*
 * Implements column metadata by asking native code for each value on every call, passing the
 * object reference from getObjRef to a private static native method. Integer codes returned for
 * nullability, searchability and updatability are translated into Java enums, and an unexpected
 * code throws InvalidParameterException. Only the type metadata is cached; display size and
 * definite writability are derived in Java from the other getters.
 */
package com.ralrerix.square.dsi.ext.aetree;

import com.ralrerix.square.dsi.CppClassWrapper;
import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.utilities.Nullable;
import com.ralrerix.square.dsi.dataengine.utilities.Searchable;
import com.ralrerix.square.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.square.dsi.dataengine.utilities.Updatable;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.security.InvalidParameterException;

public final class NativeColumnWrapper extends CppClassWrapper implements
		IColumn {
	/**
	 * Filled lazily on the first getTypeMetadata call and reused afterwards, so that call reaches
	 * the native side again only while the field is still null.
	 */
	private TypeMetadata m_typeMetadata = null;
	
	@Override
	public String getCatalogName() {
		return getCatalogName(getObjRef());
	}

	@Override
	public long getColumnLength() {
		return getColumnSize(getObjRef());
	}

	/**
	 * Combines the cached type metadata with the column size reported by native code; the sizing
	 * rules live in TypeUtilities.
	 */
	@Override
	public long getDisplaySize() throws ErrorException {
		return TypeUtilities.getDisplaySize(getTypeMetadata(), getColumnLength());
	}

	@Override
	public String getLabel() {
		return getLabel(getObjRef());
	}

	@Override
	public String getName() {
		return getName(getObjRef());
	}

	/**
	 * Native codes 0, 1 and 2 map to NO_NULLS, NULLABLE and UNKNOWN; for example 1 gives NULLABLE
	 * and 3 throws.
	 */
	@Override
	public Nullable getNullable() {
		switch (getNullable(getObjRef())) {
		case 0:
			return Nullable.NO_NULLS;
		case 1:
			return Nullable.NULLABLE;
		case 2:
			return Nullable.UNKNOWN;
		default:
			throw new InvalidParameterException();
		}
	}

	@Override
	public String getSchemaName() {
		return getSchemaName(getObjRef());
	}

	/**
	 * Codes 0 to 3 rise from no predicate support to fully searchable; for example 2 gives
	 * PREDICATE_BASIC.
	 */
	@Override
	public Searchable getSearchable() {
		switch (getSearchable(getObjRef())) {
		case 0:
			return Searchable.PREDICATE_NONE;
		case 1:
			return Searchable.PREDICATE_CHAR;
		case 2:
			return Searchable.PREDICATE_BASIC;
		case 3:
			return Searchable.SEARCHABLE;
		default:
			throw new InvalidParameterException();
		}
	}

	@Override
	public String getTableName() {
		return getTableName(getObjRef());
	}

	@Override
	public TypeMetadata getTypeMetadata() {
		// If the native call returns null, the field stays null and the next call asks again; the
		// assert catches this only when assertions are enabled.
		if (null == m_typeMetadata) {
			m_typeMetadata = getTypeMetadata(getObjRef());
			assert(null != m_typeMetadata);
		}
		
		return m_typeMetadata;
	}

	@Override
	public Updatable getUpdatable() {
		switch (getUpdatable(getObjRef())) {
		case 0:
			return Updatable.READ_ONLY;
		case 1:
			return Updatable.WRITE;
		case 2:
			return Updatable.UNKNOWN;
		default:
			throw new InvalidParameterException();
		}
	}

	@Override
	public boolean isAutoUnique() {
		return isAutoUnique(getObjRef());
	}

	@Override
	public boolean isCaseSensitive() {
		return isCaseSensitive(getObjRef());
	}

	/**
	 * True only when the native updatability code is 1 (WRITE); UNKNOWN counts as not definitely
	 * writable.
	 */
	@Override
	public boolean isDefinitelyWritable() {
		return Updatable.WRITE == getUpdatable();
	}

	@Override
	public boolean isUnnamed() {
		return isUnnamed(getObjRef());
	}

	private static final native String getCatalogName(long nativeRef);

	private static final native long getColumnSize(long nativeRef);

	private static final native String getLabel(long nativeRef);

	private static final native String getName(long nativeRef);

	private static final native int getNullable(long nativeRef);

	private static final native String getSchemaName(long nativeRef);

	private static final native int getSearchable(long nativeRef);

	private static final native String getTableName(long nativeRef);

	private static final native TypeMetadata getTypeMetadata(long nativeRef);

	private static final native int getUpdatable(long nativeRef);

	private static final native boolean isAutoUnique(long nativeRef);

	private static final native boolean isCaseSensitive(long nativeRef);

	private static final native boolean isUnnamed(long nativeRef);

	public NativeColumnWrapper(long nativeRef) {
		super(nativeRef);
	}
}
