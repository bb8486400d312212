package com.ralrerix.jdbc.oraclebase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The driver's view of a result's metadata: the metadata it wraps, and its columns as ColumnMeta
 * (columnInfo), which the generated-key lookup of prepareStatement reads.
 */
public class ObjectWrapper implements ResultSetMetaData {
	private static String footprint = "$Revision: #1 $";

	protected final ResultSetMetaData delegate;
	public final ColumnList columnInfo = new ColumnList();

	/**
	 * Reads every column's metadata once, at construction, so each later read of columnInfo makes
	 * no call on the delegate. Entries go in column order: columnInfo entry k-1 describes JDBC
	 * column k.
	 */
	public ObjectWrapper(ResultSetMetaData delegate) throws SQLException {
		this.delegate = delegate;
		// A result with no columns leaves columnInfo empty. A failing call on the delegate throws
		// out of the constructor.
		for (int i = 1, n = delegate.getColumnCount(); i <= n; i++) {
			// ColumnMeta takes the JDBC type in its constructor; the other fields are set one by
			// one after it.
			ColumnMeta c = new ColumnMeta(delegate.getColumnType(i));
			c.label = delegate.getColumnLabel(i);
			c.columnName = delegate.getColumnName(i);
			c.precision = delegate.getPrecision(i);
			c.nullability = delegate.isNullable(i);
			c.signed = delegate.isSigned(i);
			c.readOnly = delegate.isReadOnly(i);
			c.caseSensitive = delegate.isCaseSensitive(i);
			c.autoIncrement = delegate.isAutoIncrement(i);
			columnInfo.add(c);
		}
	}

	/**
	 * These methods pass each call on to the delegate unchanged, with the same 1-based column
	 * index, rather than reading columnInfo.
	 */
	public String getCatalogName(int p0) throws java.sql.SQLException {
		return delegate.getCatalogName(p0);
	}

	public String getColumnClassName(int p0) throws java.sql.SQLException {
		return delegate.getColumnClassName(p0);
	}

	public int getColumnCount() throws java.sql.SQLException {
		return delegate.getColumnCount();
	}

	public int getColumnDisplaySize(int p0) throws java.sql.SQLException {
		return delegate.getColumnDisplaySize(p0);
	}

	public String getColumnLabel(int p0) throws java.sql.SQLException {
		return delegate.getColumnLabel(p0);
	}

	public String getColumnName(int p0) throws java.sql.SQLException {
		return delegate.getColumnName(p0);
	}

	public int getColumnType(int p0) throws java.sql.SQLException {
		return delegate.getColumnType(p0);
	}

	public String getColumnTypeName(int p0) throws java.sql.SQLException {
		return delegate.getColumnTypeName(p0);
	}

	public int getPrecision(int p0) throws java.sql.SQLException {
		return delegate.getPrecision(p0);
	}

	public int getScale(int p0) throws java.sql.SQLException {
		return delegate.getScale(p0);
	}

	public String getSchemaName(int p0) throws java.sql.SQLException {
		return delegate.getSchemaName(p0);
	}

	public String getTableName(int p0) throws java.sql.SQLException {
		return delegate.getTableName(p0);
	}

	public boolean isAutoIncrement(int p0) throws java.sql.SQLException {
		return delegate.isAutoIncrement(p0);
	}

	public boolean isCaseSensitive(int p0) throws java.sql.SQLException {
		return delegate.isCaseSensitive(p0);
	}

	public boolean isCurrency(int p0) throws java.sql.SQLException {
		return delegate.isCurrency(p0);
	}

	public boolean isDefinitelyWritable(int p0) throws java.sql.SQLException {
		return delegate.isDefinitelyWritable(p0);
	}

	public int isNullable(int p0) throws java.sql.SQLException {
		return delegate.isNullable(p0);
	}

	public boolean isReadOnly(int p0) throws java.sql.SQLException {
		return delegate.isReadOnly(p0);
	}

	public boolean isSearchable(int p0) throws java.sql.SQLException {
		return delegate.isSearchable(p0);
	}

	public boolean isSigned(int p0) throws java.sql.SQLException {
		return delegate.isSigned(p0);
	}

	public boolean isWrapperFor(Class<?> p0) throws java.sql.SQLException {
		return delegate.isWrapperFor(p0);
	}

	public boolean isWritable(int p0) throws java.sql.SQLException {
		return delegate.isWritable(p0);
	}

	public <T> T unwrap(Class<T> p0) throws java.sql.SQLException {
		return delegate.unwrap(p0);
	}

}
