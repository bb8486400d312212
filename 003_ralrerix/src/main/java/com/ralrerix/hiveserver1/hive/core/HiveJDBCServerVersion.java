package com.ralrerix.hiveserver1.hive.core;

import com.ralrerix.hiveserver1.hivecommon.IServerVersion;

/*
*  IMPORTANT: sort the IServerVersion enum list from lowest version to highest
*/
public enum HiveJDBCServerVersion implements IServerVersion{
	
	// Special enum for when autodetecting version
	AUTO,

	// Versions in ascending order
	H_0_7, 
	H_0_8, 
	H_0_9, 
	H_0_10, 
	H_0_11, 
	H_0_12, 
	H_0_13, 
	H_0_14,
	/**
	 * There are no 1.0, 1.1 or 2.x entries. parseServerVersion maps those onto H_0_14 and H_1_2.
	 */
	H_1_2,
	H_3_1;
}
