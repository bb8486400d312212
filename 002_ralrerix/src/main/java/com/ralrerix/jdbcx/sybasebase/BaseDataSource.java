package com.ralrerix.jdbcx.sybasebase;

/**
 * The data source of the Sybase drivers: the base layer's data source, an XA data source.
 */
public class BaseDataSource extends BaseXADataSource {
	/**
	 * The fixed UID requires that changes keep the serialized form compatible.
	 */
	private static final long serialVersionUID = 1L;
	private static String footprint = "$Revision: #1 $";
}
