/*
 * Serves primary-key rows as a forward-only result. The constructor drains a CLMetadataHelper's
 * table pass, keeps the tables that match the catalog, schema and table-name restrictions, and
 * stores one PrimaryKeyInfo per key column in a list. Afterwards moveToNextRow advances an index
 * over that list, hasMoreRows peeks ahead, and getMetadata reads one column of the current row.
 * Nothing is fetched lazily, so all the work and all the errors happen at construction.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadatasource;

import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;
import com.ralrerix.concur.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.concur.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CLPrimaryKeysMetadataSource implements IMetadataSource
{
	private final ILogger m_logger;

	/**
	 * One output row: a single column of a table's primary key, with its 1-based position in the
	 * key.
	 */
	private static class PrimaryKeyInfo
	{
		public String	m_tableCatalog;

		public String	m_tableSchema;

		public String	m_tableName;

		public String	m_columnName;

		public short	m_keySequence;

		public String	m_pkName;
	}

	/**
	 * The index starts before the first row, so moveToNextRow must be called before getMetadata;
	 * reading at -1 makes List.get throw IndexOutOfBoundsException.
	 */
	private int					m_currentIndex	= -1;
	private List<PrimaryKeyInfo>	m_primaryKeys	= new ArrayList<PrimaryKeyInfo>();

	public CLPrimaryKeysMetadataSource(ILogger in_logger,
			Map<MetadataSourceColumnTag, String> in_restrictions, CLMetadataHelper in_helper)
			throws ErrorException
	{
		LogUtilities.logFunctionEntrance(in_logger, in_restrictions, in_helper);

		m_logger = in_logger;

		initializePrimaryKeys(in_restrictions, in_helper);
	}

	private void initializePrimaryKeys(Map<MetadataSourceColumnTag, String> in_restrictions,
			CLMetadataHelper in_helper) throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);

		// build filter from the restrictions
		String catalogName = in_restrictions.get(MetadataSourceColumnTag.PRIMARY_KEY_CATALOG_NAME);
		String schemaName = in_restrictions.get(MetadataSourceColumnTag.PRIMARY_KEY_SCHEMA_NAME);
		String tableName = in_restrictions.get(MetadataSourceColumnTag.PRIMARY_KEY_TABLE_NAME);

		// Restrictions absent from the map come back from get as null parts of the filter.
		Identifier filter = new Identifier(catalogName, schemaName, tableName);
		Identifier id = new Identifier();

		// get all tables
		while (in_helper.getNextTable(id))
		{

			// filter unmatched tables
			if (!CLCommonUtils.compare(filter, id, true))
			{
				continue;
			}

			// read table metadata

			ICLTableMetadata table = in_helper.getCurrentTableMetadata();

			CLPrimaryKey pk = table.getPrimaryKey();

			//if primary key is null,do nothing
			if (null == pk)
			{
				continue;
			}
			// The sequence restarts at 1 for each table: a key on columns (a, b) yields row a with
			// 1 and row b with 2, in the order getColumns returns them.
			short keySequence = 1;
			for (Iterator<CLPrimaryKey.PKColumn> itr = pk.getColumns().iterator(); itr.hasNext();)
			{
				CLPrimaryKey.PKColumn col = itr.next();

				PrimaryKeyInfo pkInfo = new PrimaryKeyInfo();
				pkInfo.m_pkName = pk.getPKName();
				pkInfo.m_tableCatalog = id.getCatalog();
				pkInfo.m_tableSchema = id.getSchema();
				pkInfo.m_tableName = id.getName();
				pkInfo.m_columnName = col.getName();
				pkInfo.m_keySequence = keySequence++;

				m_primaryKeys.add(pkInfo);
			}
		}
	}

	@Override
	public void close()
	{
		LogUtilities.logFunctionEntrance(m_logger);

		// Any ErrorException from closeCursor is ignored, so close does not pass it on.
		try
		{
			closeCursor();
		}
		catch (ErrorException e)
		{

		}
	}

	@Override
	public void closeCursor() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);
	}

	@Override
	public boolean getMetadata(MetadataSourceColumnTag metadataSourceColumnTag, long offset, long maxSize,
			DataWrapper data) throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger, metadataSourceColumnTag, offset, maxSize, data);

		// Each case reads from the row at m_currentIndex; string columns return what
		// outputVarCharStringData returns for the requested offset and maxSize window.
		switch (metadataSourceColumnTag)
		{
		case PRIMARY_KEY_CATALOG_NAME:
			return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_tableCatalog, data, offset, maxSize);
		case PRIMARY_KEY_SCHEMA_NAME:
			return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_tableSchema, data, offset, maxSize);
		case PRIMARY_KEY_TABLE_NAME:
			return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_tableName, data, offset, maxSize);
		case PRIMARY_KEY_COLUMN_NAME:
			return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_columnName, data, offset, maxSize);
		case PRIMARY_KEY_NAME:
			return DSITypeUtilities.outputVarCharStringData(m_primaryKeys.get(m_currentIndex).m_pkName, data, offset, maxSize);

		// The key sequence is written whole, so this case returns false.
		case KEY_SEQ:
			data.setSmallInt(m_primaryKeys.get(m_currentIndex).m_keySequence);
			break;
		// Any tag not listed above raises METADATA_COLUMN_NOT_FOUND naming the tag.
		default:
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.METADATA_COLUMN_NOT_FOUND.name(),
					new String[]
					{
						metadataSourceColumnTag.toString()
					});
		}
		return false;
	}

	@Override
	public boolean hasMoreRows() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);

		// Peeks without moving: with 3 rows and the index at 1, 2 < 3 gives true; at index 2 it
		// gives false.
		return (m_currentIndex + 1 < m_primaryKeys.size());
	}

	@Override
	public boolean moveToNextRow()
	{
		LogUtilities.logFunctionEntrance(m_logger);

		// Stops at the last row: with 3 rows the index goes -1, 0, 1, 2, then stays at 2 while
		// false is returned. An empty list gives false on the first call, since -1 >= -1.
		if (m_currentIndex >= (m_primaryKeys.size() - 1))
		{
			return false;
		}

		m_currentIndex++;
		return true;
	}
}
