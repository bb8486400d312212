/*
 * Serves column catalog metadata through the inherited DSIExtColumnsMetadataSource, which is built
 * here with an empty list. Only the IS_GENERATEDCOLUMN tag is changed: each row reports "NO" for
 * it. Every other tag goes to the superclass unchanged, so row iteration and all other values come
 * from the superclass.
 */
package com.ralrerix.square.cloud.core.dataengine.metadatasource;

import com.ralrerix.square.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.square.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.square.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.square.sqlengine.dsiext.dataengine.metadata.DSIExtColumnsMetadataSource;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Collections;

public class CLColumnsMetadataSource extends DSIExtColumnsMetadataSource {
	private final ILogger m_logger;

	public CLColumnsMetadataSource(ILogger logger, IMetadataHelper metadataHelper, SqlDataEngine engine) {
		super(logger, metadataHelper, engine, Collections.emptyList());
		m_logger = logger;
	}

	@Override
	public boolean getMetadata(MetadataSourceColumnTag metaTag, long ptr, long offset, DataWrapper dataWrapper)
			throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger, metaTag, ptr, offset, dataWrapper);

		switch (metaTag) {
		case IS_GENERATEDCOLUMN:
			// The return value is the truncation flag from outputVarCharStringData, as the
			// superclass path returns.
			return DSITypeUtilities.outputVarCharStringData("NO", dataWrapper, ptr, offset);
		default:
			return super.getMetadata(metaTag, ptr, offset, dataWrapper);
		}
	}
}
