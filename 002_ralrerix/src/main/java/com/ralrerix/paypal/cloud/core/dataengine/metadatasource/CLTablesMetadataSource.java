/*
 * Supplies table-list rows by pulling visible tables from an IMetadataHelper and keeping only
 * those that pass catalog, schema and table filters. It keeps a one-row lookahead: m_nextRow holds
 * the next matching table so hasMoreRows can answer without consuming anything, and moveToNextRow
 * shifts it into m_curRow before fetching the following match. The filters are exact identifier
 * filters or search-pattern filters, chosen by bSearchStringExactMatch. The constructor primes the
 * lookahead, so the first moveToNextRow makes the first match current.
 */
package com.ralrerix.paypal.cloud.core.dataengine.metadatasource;

import com.ralrerix.paypal.cloud.core.ICLConnectionContext;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.paypal.dsi.core.impl.DSIDriver;
import com.ralrerix.paypal.dsi.dataengine.filters.IFilter;
import com.ralrerix.paypal.dsi.dataengine.filters.IdentifierFilter;
import com.ralrerix.paypal.dsi.dataengine.filters.StringPatternFilter;
import com.ralrerix.paypal.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.paypal.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.paypal.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.paypal.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.paypal.dsi.utilities.DSIMessageKey;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.LogUtilities;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.Map;

public class CLTablesMetadataSource implements IMetadataSource
{
	private final ILogger					m_logger;
	private final ICLConnectionContext		m_context;
	private final IMetadataHelper			m_metadataHelper;
	/**
	 * Row the engine is reading; null until the first successful moveToNextRow, and getMetadata
	 * dereferences it, so reads must follow that call.
	 */
	private CLIdentifier					m_curRow = null;
	/**
	 * Lookahead row; null once the helper has no further matching table.
	 */
	private CLIdentifier					m_nextRow = null;
	private final IFilter					m_catalogFilter;
	private final IFilter					m_schemaFilter;
	private final IFilter					m_tableFilter;
	
	/** All tables: the engine filters the rows by the call's restrictions. */
	public CLTablesMetadataSource(ICLConnectionContext context, ILogger logger, IMetadataHelper metadataHelper, boolean isODBC2) throws ErrorException
	{
		// isODBC2 is not used; every filter is built as a pattern filter from an empty map, so
		// each receives a null filter value.
		this(logger, java.util.Collections.emptyMap(), false, null, null, metadataHelper, context);
	}

	public CLTablesMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> filterStringMap, boolean bSearchStringExactMatch, String searchPatternEscapeString, String identifierQuoteString, IMetadataHelper metadataHelper, ICLConnectionContext context) throws ErrorException
	{
		LogUtilities.logFunctionEntrance(logger, filterStringMap, metadataHelper, context);
		m_logger = logger;
		m_context = context;
		m_metadataHelper = metadataHelper;
		// Exact match builds identifier filters using the quote string; otherwise pattern filters
		// using the escape string.
		if (bSearchStringExactMatch)
		{
			m_catalogFilter = (new IdentifierFilter(MetadataSourceColumnTag.CATALOG_NAME, filterStringMap.get(MetadataSourceColumnTag.CATALOG_NAME), identifierQuoteString));
			m_schemaFilter = (new IdentifierFilter(MetadataSourceColumnTag.SCHEMA_NAME, filterStringMap.get(MetadataSourceColumnTag.SCHEMA_NAME), identifierQuoteString));
			m_tableFilter = (new IdentifierFilter(MetadataSourceColumnTag.TABLE_NAME, filterStringMap.get(MetadataSourceColumnTag.TABLE_NAME), identifierQuoteString));
		}
		else
		{
			m_catalogFilter = (new StringPatternFilter(MetadataSourceColumnTag.CATALOG_NAME, filterStringMap.get(MetadataSourceColumnTag.CATALOG_NAME), searchPatternEscapeString, false));
			m_schemaFilter = (new StringPatternFilter(MetadataSourceColumnTag.SCHEMA_NAME, filterStringMap.get(MetadataSourceColumnTag.SCHEMA_NAME), searchPatternEscapeString, false));
			m_tableFilter = (new StringPatternFilter(MetadataSourceColumnTag.TABLE_NAME, filterStringMap.get(MetadataSourceColumnTag.TABLE_NAME), searchPatternEscapeString, false));
		}
		// Primes the lookahead: afterwards m_nextRow holds the first match and m_curRow is still
		// null.
		getNext();
	}

	@Override
	public void close()
	{
		LogUtilities.logFunctionEntrance(m_logger);
		// Do nothing
	}

	@Override
	public void closeCursor() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);
		// Do nothing
	}

	@Override
	public boolean getMetadata(MetadataSourceColumnTag columnTag, long totalLen, long remainingLen, DataWrapper wrapper) throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger, columnTag, totalLen, remainingLen);
		switch (columnTag)
        {
            case CATALOG_NAME:
            {
            	 return DSITypeUtilities.outputVarCharStringData(m_curRow.getCatalog(), wrapper, totalLen, remainingLen);
            }
            case SCHEMA_NAME:
            {
            	 return DSITypeUtilities.outputVarCharStringData(m_curRow.getSchema(), wrapper, totalLen, remainingLen);
            }
            case TABLE_NAME:
            {
               return DSITypeUtilities.outputVarCharStringData(m_curRow.getName(), wrapper, totalLen, remainingLen);
            }
            case TABLE_TYPE:
            {
            	// The type is looked up from the table's flags on each call: "VIEW" when the view
            	// flag is set, otherwise "TABLE".
            	return DSITypeUtilities.outputVarCharStringData(m_context.getMetadata().getTableFlag(m_curRow).isView() ? "VIEW" : "TABLE", wrapper, totalLen, remainingLen);
            }
            case REMARKS:
            	// Remarks are not available, so the column is always a null VARCHAR.
            	wrapper.setNull(Types.VARCHAR);
            	return false;
        }
        // The switch has no default, so every unhandled tag falls through to this exception.
        throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(), columnTag.name());
	}

	@Override
	public boolean hasMoreRows() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);
		return (null != m_nextRow);
	}

	@Override
	public boolean moveToNextRow()
	{
		LogUtilities.logFunctionEntrance(m_logger);
		// With no lookahead the current row is kept and false is returned.
		if (null == m_nextRow)
		{
			return false;
		}
		else
		{
			getNext();
			return true;
		}
	}
	
	/**
	 * Trace for tables A and B: after construction cur=null, next=A; first move gives cur=A,
	 * next=B; second gives cur=B, next=null; a third move returns false.
	 */
	private void getNext()
	{
		LogUtilities.logFunctionEntrance(m_logger);
		m_curRow = m_nextRow;
		Identifier nextTable = getNextTable();
		// The matched identifier is wrapped in a new CLIdentifier, the type the row fields and
		// table-flag lookups use.
		m_nextRow = (null == nextTable ? null : new CLIdentifier(nextTable));
	}
	
	private Identifier getNextTable()
	{
		Identifier table = new Identifier();
		
		// Hidden tables are already skipped inside the helper; this loop keeps consuming helper
		// rows until one passes all three filters, and the consumed rows are never revisited.
		while (m_metadataHelper.getNextTable(table))
		{
			if (filter(m_catalogFilter, table.getCatalog()) && filter(m_schemaFilter, table.getSchema()) && filter(m_tableFilter, table.getName()))
			{
				return table;
			}
		}
		return null;
	}
	/**
	 * A null filter accepts everything; otherwise the value is wrapped as character data so the
	 * DSI filter can test it.
	 */
	private boolean filter(IFilter filter, String columnValue)
	{
		if (null == filter)
		{
			return true;
		}
		else
		{
			DataWrapper wrapper = new DataWrapper();
			wrapper.setChar(columnValue);
			return filter.filter(wrapper);
		}
	}
}
