/*
 * Lists the distinct schema names of the tables whose catalog passes a catalog filter, as a
 * forward-only cursor with a single SCHEMA_NAME column. Either constructor sets up the filter and
 * then calls findCatalogSchemas, which reads every table from the helper once and stores the
 * sorted, de-duplicated names. After that, moveToNextRow advances m_currRow through that fixed
 * list and getMetadata reads the name at that position.
 */
package com.ralrerix.hubspot.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.hubspot.dsi.core.impl.DSIDriver;
import com.ralrerix.hubspot.dsi.dataengine.filters.IFilter;
import com.ralrerix.hubspot.dsi.dataengine.filters.StringPatternFilter;
import com.ralrerix.hubspot.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.hubspot.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.hubspot.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.hubspot.dsi.utilities.DSIMessageKey;
import com.ralrerix.hubspot.dsi.utilities.NullSafeStringComparator;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.hubspot.support.ILogger;
import com.ralrerix.hubspot.support.LogUtilities;
import com.ralrerix.hubspot.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DSIExtSchemasOnlyMetadataSource implements IMetadataSource {

	private ILogger m_logger;
	private IMetadataHelper m_metadataHelper;
	private List<String> m_schemaNames;
	/**
	 * Starts before the first row, so moveToNextRow must be called before getMetadata; get(-1) on
	 * the list would throw.
	 */
	private int m_currRow = -1;
	private IFilter m_catalogFilter;

	public DSIExtSchemasOnlyMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> restrictions, IMetadataHelper metadataHelper) {
		// Uses a backslash as the default escape character for the catalog pattern.
		this(logger, restrictions, metadataHelper, "\\", false);
	}

	public DSIExtSchemasOnlyMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> restrictions, IMetadataHelper metadataHelper, String escapeChar,
			boolean filterAsIdentifier) {
		LogUtilities.logFunctionEntrance(logger);
		m_logger = logger;
		m_metadataHelper = metadataHelper;
		m_catalogFilter = new StringPatternFilter(
				MetadataSourceColumnTag.CATALOG_NAME,
				restrictions.get(MetadataSourceColumnTag.CATALOG_NAME),
				escapeChar, true);
		findCatalogSchemas();
	}

	public DSIExtSchemasOnlyMetadataSource(ILogger logger, List<IFilter> filters, IMetadataHelper metadataHelper) {
		LogUtilities.logFunctionEntrance(logger);
		m_logger = logger;
		m_metadataHelper = metadataHelper;
		// Only the first filter is used, so the list must hold at least one element; the assert is
		// checked only when assertions are enabled.
		m_catalogFilter = filters.get(0);
		assert m_catalogFilter.getColumnTag() == MetadataSourceColumnTag.CATALOG_NAME;
		findCatalogSchemas();
	}
	
	@Override
	public void close() {
		LogUtilities.logFunctionEntrance(m_logger);
	}

	@Override
	public void closeCursor() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);
	}

	@Override
	public boolean getMetadata(MetadataSourceColumnTag metadataSourceColumnTag,
			long offset, long maxSize, DataWrapper data) throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger, metadataSourceColumnTag, offset, maxSize);
		switch (metadataSourceColumnTag){
		case SCHEMA_NAME:
			return DSITypeUtilities.outputVarCharStringData(m_schemaNames.get(m_currRow), data, offset, maxSize);
		default:
			throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(), metadataSourceColumnTag.name());
		}
	}

	@Override
	public boolean hasMoreRows() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);
		// True when a row exists after the current one; with two schemas it is true at -1 and 0
		// and false at 1, and with none it is false at once (-1 < -1).
		return m_currRow < m_schemaNames.size() - 1;
	}

	@Override
	public boolean moveToNextRow() {
		LogUtilities.logFunctionEntrance(m_logger);
		// Stops at size so repeated calls past the end keep the index at size and keep returning
		// false; with two schemas the calls give 0/true, 1/true, 2/false, 2/false.
		if (m_currRow < m_schemaNames.size())
			m_currRow++;
		return m_currRow < m_schemaNames.size();
	}

	private void findCatalogSchemas() {
		LogUtilities.logFunctionEntrance(m_logger);
		Identifier currentIdentifier = new Identifier();
		// The TreeSet removes duplicate schema names across tables and keeps them in comparator
		// order.
		Set<String> schemaSet = new TreeSet<String>(new NullSafeStringComparator());
		while (m_metadataHelper.getNextTable(currentIdentifier)) {
			if(filter(m_catalogFilter, currentIdentifier.getCatalog())){
				schemaSet.add(currentIdentifier.getSchema());
			}
		}
		// Copied into a list so rows can be read by index.
		m_schemaNames = Collections.unmodifiableList(new ArrayList<String>(schemaSet));
	}

	private boolean filter(IFilter filter, String in_value) {
		// A null filter lets every catalog through.
		if (null == filter)
			return true;
		
		DataWrapper data = new DataWrapper();
		data.setChar(in_value);
		return filter.filter(data);
	}
}
