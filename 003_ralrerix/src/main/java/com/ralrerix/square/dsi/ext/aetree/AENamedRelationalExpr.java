package com.ralrerix.square.dsi.ext.aetree;

/**
 * <code>AENamedRelationalExpr</code> represents a Table.
 */
public class AENamedRelationalExpr extends AERelationalExpr
{
	/// The catalog name that the table belongs to
	private String m_catalogName = null;
	/// The schema name that the table belongs to
	private String m_schemaName = null;
	/// The name of the table
	private String m_tableName = null;
	
	/**
	 * Stores no names at construction. Each name string is fetched from native code on first
	 * request and then cached.
	 */
	public AENamedRelationalExpr(final long objRef, final AENodeType nodeType)
	{
		super(objRef, nodeType);
	}
	
	
	/**
	 * Lets callers test whether a relational node is a table without using instanceof.
	 */
	@Override
	public boolean isNamed() { return true; }

	
	/** Returns the catalog name of the table
	 * 
	 * @return the catalog name
	 */
	public String getCatalogName()
	{
		// Null doubles as the "not yet loaded" marker, so a native result of null would be fetched
		// again on every call.
		if (null == m_catalogName)
		{
			m_catalogName = getCatalogName(getObjRef());
			assert(null != m_catalogName);
		}
		
		return m_catalogName;
	}


	/** Returns the schema name of the table
	 * 
	 * @return the schema name
	 */
	public String getSchemaName()
	{
		if (null == m_schemaName)
		{
			m_schemaName = getSchemaName(getObjRef());
			assert(null != m_schemaName);
		}
		
		return m_schemaName;
	}
	
	
	/** Returns the name of the table
	 * 
	 * @return the table name
	 */
	public String getTableName()
	{
		if (null == m_tableName)
		{
			m_tableName = getTableName(getObjRef());
			assert(null != m_tableName);
		}
		
		return m_tableName;
	}


	/**
	 * Native catalog name lookup
	 * 
	 * @param objRef Handle to an AENamedRelationalExpr object
	 */
	private final static native String getCatalogName(long objRef);
	/**
	 * Native schema name lookup
	 * 
	 * @param objRef Handle to an AENamedRelationalExpr object
	 */
	private final static native String getSchemaName(long objRef);
	/**
	 * Native table name lookup
	 * 
	 * @param objRef Handle to an AENamedRelationalExpr object
	 */
	private final static native String getTableName(long objRef);
}
