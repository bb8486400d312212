/*
 * Builds all primary-key rows eagerly in the constructor, then serves them to the engine as a
 * cursor over a list. Construction walks every visible table from the helper, keeps those matching
 * the catalog, schema and table filter, and adds one row per key column. The engine advances with
 * moveToNextRow, from a starting index of -1, and reads each column of the current row with
 * getMetadata. No cursor resources are held, so close and closeCursor only log.
 */
package com.ralrerix.paypal.cloud.core.dataengine.metadatasource;

import com.ralrerix.paypal.cloud.core.CLDriver;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.paypal.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.paypal.cloud.core.utils.CLCommonUtils;
import com.ralrerix.paypal.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.paypal.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.paypal.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.paypal.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.LogUtilities;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CLPrimaryKeysMetadataSource implements IMetadataSource
{
	private final ILogger			m_logger;
	/**
	 * -1 means "before the first row"; getMetadata indexes the list directly, so it must only be
	 * called after moveToNextRow has returned true.
	 */
	private int						m_currentIndex = -1;
	private List<PrimaryKeyInfo>	m_primaryKeys = new ArrayList<PrimaryKeyInfo>();
	
	public CLPrimaryKeysMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> filterString, CLMetadataHelper helper) throws ErrorException
	{
		LogUtilities.logFunctionEntrance(logger, filterString, helper);
		m_logger = logger;
		
		initializePrimaryKeys(filterString, helper);
	}

	private void initializePrimaryKeys(Map<MetadataSourceColumnTag, String> filterString, CLMetadataHelper helper) throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);
		String pkCatalog = filterString.get(MetadataSourceColumnTag.PRIMARY_KEY_CATALOG_NAME);
		String pkSchema = filterString.get(MetadataSourceColumnTag.PRIMARY_KEY_SCHEMA_NAME);
		String pkTable = filterString.get(MetadataSourceColumnTag.PRIMARY_KEY_TABLE_NAME);
		
		// Map.get yields null for any filter tag the caller did not supply, so those parts of the
		// filter identifier are null.
		Identifier filterId = new Identifier(pkCatalog, pkSchema, pkTable);
		
		Identifier id = new Identifier();
		while (helper.getNextTable(id))
		{	
			// The helper's current table is the one just assigned to id, so
			// getCurrentTableMetadata below reads the table that matched; calling it after another
			// getNextTable would read the wrong table.
			if (CLCommonUtils.compare(filterId, id, true))
			{
				CLPrimaryKey primaryKey = helper.getCurrentTableMetadata().getPrimaryKey();
				
				// A matching table without a primary key contributes no rows.
				if (null != primaryKey)
				{
					// Key sequence is 1-based and restarts for each table; a two-column key yields
					// rows with sequence 1 and 2 in getColumns order.
					short colcount = 1;
					for (CLPrimaryKey.PKColumn column : primaryKey.getColumns())
					{
						PrimaryKeyInfo keyInfo = new PrimaryKeyInfo();
						
						keyInfo.m_pkName = primaryKey.getPKName();
						keyInfo.m_tableCatalog = id.getCatalog();
						keyInfo.m_tableSchema = id.getSchema();
						keyInfo.m_tableName = id.getName();
						keyInfo.m_columnName = column.getName();
						keyInfo.m_keySequence = colcount++;
						m_primaryKeys.add(keyInfo);
					}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.paypal.dsi.dataengine.interfaces.IMetadataSource#close()
	 */
	@Override
	public void close()
	{
		LogUtilities.logFunctionEntrance(m_logger);
		
		try
		{
			// close declares no checked exception, so an ErrorException from closeCursor is
			// dropped here.
			closeCursor();
		}
		catch (ErrorException e)
		{
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.paypal.dsi.dataengine.interfaces.IMetadataSource#closeCursor()
	 */
	@Override
	public void closeCursor() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.paypal.dsi.dataengine.interfaces.IMetadataSource#getMetadata(com.ralrerix.paypal.dsi.dataengine.utilities.MetadataSourceColumnTag, long, long, com.ralrerix.paypal.dsi.dataengine.utilities.DataWrapper)
	 */
	@Override
	public boolean getMetadata(MetadataSourceColumnTag columnTag, long totalLen, long remainingLen, DataWrapper wrapper) throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger, columnTag, totalLen, remainingLen, wrapper);
		
        switch (columnTag)
        {
            case PRIMARY_KEY_CATALOG_NAME:
                // Each string column is read from the row at m_currentIndex and written through
                // outputVarCharStringData with the caller's length arguments.
                return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_tableCatalog, wrapper, totalLen, remainingLen);
            case PRIMARY_KEY_SCHEMA_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_tableSchema, wrapper, totalLen, remainingLen);
            case PRIMARY_KEY_TABLE_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_tableName, wrapper, totalLen, remainingLen);
            case PRIMARY_KEY_COLUMN_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_columnName, wrapper, totalLen, remainingLen);
            case PRIMARY_KEY_NAME:
                return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_pkName, wrapper, totalLen, remainingLen);
            case KEY_SEQ:
                // The short sequence value is written whole, so false is returned directly rather
                // than a result from outputVarCharStringData.
                wrapper.setSmallInt(m_primaryKeys.get(m_currentIndex).m_keySequence);
                return false;
                
            default:
                // Any other tag is not a column of this result and raises a general exception
                // naming the tag.
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.METADATA_COLUMN_NOT_FOUND.name(), new String[] { columnTag.toString() });
        }
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.paypal.dsi.dataengine.interfaces.IMetadataSource#hasMoreRows()
	 */
	@Override
	public boolean hasMoreRows() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);
		// With 3 rows and the index at 2, 3 < 3 is false, so no further row is reported.
		return (m_currentIndex + 1) < m_primaryKeys.size();
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.paypal.dsi.dataengine.interfaces.IMetadataSource#moveToNextRow()
	 */
	@Override
	public boolean moveToNextRow()
	{
		LogUtilities.logFunctionEntrance(m_logger);
		// At the last row the index is left unchanged and false is returned, so the last row stays
		// readable.
		if (m_currentIndex < m_primaryKeys.size() - 1)
		{
			m_currentIndex++;
			return true;
		}
		
		return false;
	}

	/**
	 * One result row: a single column of one table's primary key, with its 1-based position in
	 * that key.
	 */
	private static class PrimaryKeyInfo
	{
		public String	m_tableCatalog;
		public String	m_tableSchema;
		public String	m_tableName;
		public String	 m_columnName;
		public short	m_keySequence;
		public String m_pkName;
	}
}
