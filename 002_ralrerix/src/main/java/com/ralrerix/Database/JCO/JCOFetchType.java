/*
 * Fixed set of fetch-type markers compared by identity. Because the constructor is private and the
 * class has no fields, the static instances are the only values that can exist, and two references
 * are the same kind exactly when they are the same object. The first group names data and info
 * kinds for axes, measures, members, properties and streams; the second group names catalog object
 * kinds such as cubes, dimensions, hierarchies and variables. The class defines no equals,
 * ordering or names, so nothing but reference comparison tells the constants apart.
 */
package com.ralrerix.Database.JCO;

class JCOFetchType
{
	public static final JCOFetchType NONE                            = new JCOFetchType();
	public static final JCOFetchType AXIS_INFO                       = new JCOFetchType();
	public static final JCOFetchType MEASURE_DATA                    = new JCOFetchType();
	public static final JCOFetchType MEASURE_INFO                    = new JCOFetchType();
	public static final JCOFetchType MEMBER_DATA                     = new JCOFetchType();
	public static final JCOFetchType PROPERTIES_DATA                 = new JCOFetchType();
	public static final JCOFetchType PROPERTIES_INFO                 = new JCOFetchType();
	public static final JCOFetchType STREAM_INFO_GROUPS              = new JCOFetchType();
	public static final JCOFetchType STREAM_INFO_SUBGROUPS           = new JCOFetchType();
	public static final JCOFetchType STREAM_DATA                     = new JCOFetchType();
	
	// Catalog fetch types
	public static final JCOFetchType CUBES                           = new JCOFetchType();
	public static final JCOFetchType MEASURES                        = new JCOFetchType();
	public static final JCOFetchType LEVELS                          = new JCOFetchType();
	public static final JCOFetchType PROPERTIES                      = new JCOFetchType();
	public static final JCOFetchType MEMBERS                         = new JCOFetchType();
	public static final JCOFetchType MEMBERS_OPTIONAL_PROPERTIES     = new JCOFetchType();
	public static final JCOFetchType DIMENSIONS                      = new JCOFetchType();
	public static final JCOFetchType HIERARCHIES                     = new JCOFetchType();
	public static final JCOFetchType CATALOGS                        = new JCOFetchType();
	public static final JCOFetchType VARIABLES                       = new JCOFetchType();
	public static final JCOFetchType STRUCTURE_RANGE_TABLE           = new JCOFetchType();
	public static final JCOFetchType STRUCTURE_XREF_TABLE            = new JCOFetchType();
	
	/**
	 * Private so no code can create new instances beside the constants, which keeps == comparisons
	 * against them reliable.
	 */
	private JCOFetchType()
	{
	}
}
