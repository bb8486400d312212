package com.ralrerix.oracleutil;

/**
 * Anchors the util layer's own resources (util.properties) for PropertiesLoader.
 */
public class UtilAnchor {
	/**
	 * Only its package matters: resources are looked up beside this class.
	 */
	private static String footprint = "$Revision: #1 $";
}
