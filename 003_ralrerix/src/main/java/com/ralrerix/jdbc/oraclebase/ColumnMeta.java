package com.ralrerix.jdbc.oraclebase;

/**
 * Description of one result column: name, label, java.sql.Types code and the flags
 * ResultSetMetaData reports.
 */
public class ColumnMeta {
	private static String footprint = "$Revision: #1 $";

	/**
	 * A java.sql.Types code, such as Types.VARCHAR (12); setSqlType can change it later.
	 */
	public int sqlType;
	public String label;
	public String columnName;
	public int precision;
	public int nullability;
	public boolean signed;
	public boolean readOnly;
	public boolean caseSensitive;
	public boolean autoIncrement;

	public ColumnMeta(int sqlType) {
		this.sqlType = sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}
}
