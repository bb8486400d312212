/*
 * Extends the shared tables metadata source so that the TABLE_TYPE column reports VIEW or TABLE
 * from the connection metadata's table flag and REMARKS is always null, leaving every other column
 * to the superclass.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadatasource;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.ConnectionMetadataDefinition;
import com.ralrerix.concur.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.metadata.DSIExtTablesMetadataSource;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.Collections;

public class CLTablesMetadataSource extends DSIExtTablesMetadataSource
{
	/**
	 * Connection metadata whose table flags decide TABLE_TYPE for the table the superclass is
	 * positioned on.
	 */
	private final ConnectionMetadataDefinition m_connMetadata;

	public CLTablesMetadataSource(ICLConnectionContext context, ILogger logger,
			IMetadataHelper metadataHelper, boolean isODBC2) throws ErrorException
	{
		super(logger, metadataHelper, isODBC2, Collections.emptyList());

		m_connMetadata = context.getMetadata();
	}

	@Override
	public boolean getMetadata(MetadataSourceColumnTag columnTag, long offset, long maxSize,
			DataWrapper data) throws ErrorException
	{
		boolean result = false;

		switch (columnTag)
		{
		case TABLE_TYPE:
			// getCurrentTable comes from the superclass, so this reads the flag of the row it is
			// positioned on.
			result = DSITypeUtilities.outputVarCharStringData(m_connMetadata.getTableFlag(getCurrentTable()).isView() ? "VIEW"
					: "TABLE", data, offset, maxSize);
			break;
		case REMARKS:
			// Null is written without reaching the superclass, and result stays false.
			data.setNull(Types.VARCHAR);
			break;
		default:
			result = super.getMetadata(columnTag, offset, maxSize, data);
			break;
		}
		
		return result;
	}
}
