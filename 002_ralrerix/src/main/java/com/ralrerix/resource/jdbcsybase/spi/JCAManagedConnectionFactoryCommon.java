package com.ralrerix.resource.jdbcsybase.spi;

import com.ralrerix.jdbcx.sybasebase.BaseDataSource;

/**
 * The shared part of the Sybase managed connection factory: the base factory over a Sybase data
 * source, whose own properties the Sybase factory compares.
 */
public abstract class JCAManagedConnectionFactoryCommon extends com.ralrerix.resource.jdbcoracle.spi.JCAManagedConnectionFactoryCommon {
	private static String footprint = "$Revision: #1 $";

	protected JCAManagedConnectionFactoryCommon(String productName, BaseDataSource nativeDataSource) {
		super(productName, nativeDataSource);
	}

	protected abstract boolean implCompareProperties(BaseDataSource dsa, BaseDataSource dsb);

	/**
	 * Final so subclasses implement only the Sybase overload; data sources of other types are
	 * never equal.
	 */
	protected final boolean implCompareProperties(com.ralrerix.jdbcx.oraclebase.BaseDataSource dsa,
			com.ralrerix.jdbcx.oraclebase.BaseDataSource dsb) {
		return dsa instanceof BaseDataSource && dsb instanceof BaseDataSource
				&& implCompareProperties((BaseDataSource) dsa, (BaseDataSource) dsb);
	}
}
