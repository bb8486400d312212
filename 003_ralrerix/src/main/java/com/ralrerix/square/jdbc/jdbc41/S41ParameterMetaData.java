/*
 * Wraps parameter descriptions for JDBC 4.1 prepared statements, which build one lazily on their
 * first getParameterMetaData call.
 */
package com.ralrerix.square.jdbc.jdbc41;

import com.ralrerix.square.dsi.dataengine.utilities.ParameterMetadata;
import com.ralrerix.square.jdbc.common.SParameterMetaData;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.IWarningListener;

import java.util.ArrayList;

/**
 * Implementation of ParameterMetaData for JDBC 4.1; behaves the same as SParameterMetaData.
 * 
 */
public class S41ParameterMetaData extends SParameterMetaData {
	public S41ParameterMetaData(ArrayList<ParameterMetadata> parameterMetadataList, ILogger logger, IWarningListener warningListener) {
		// All three arguments go straight to the base constructor, so this subclass keeps no state
		// of its own.
		super(parameterMetadataList, logger, warningListener);
	}
}
