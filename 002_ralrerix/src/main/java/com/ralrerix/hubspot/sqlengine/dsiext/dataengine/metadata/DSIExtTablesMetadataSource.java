/*
 * Serves one row per table or procedure from the superclass, with catalog, schema and table name,
 * a fixed "TABLE" type and empty remarks. It keeps a one-row look-ahead: m_curRow is the row being
 * read and m_nextRow is the next result from getNextProcedureOrTable, which is null once there are
 * no more. Each constructor calls getNext once, so m_nextRow holds the first result while m_curRow
 * is still null. Each moveToNextRow then shifts the look-ahead into the current row.
 */
package com.ralrerix.hubspot.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.hubspot.dsi.core.impl.DSIDriver;
import com.ralrerix.hubspot.dsi.dataengine.filters.IFilter;
import com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.hubspot.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.hubspot.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.hubspot.dsi.utilities.DSIMessageKey;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.hubspot.support.ILogger;
import com.ralrerix.hubspot.support.LogUtilities;
import com.ralrerix.hubspot.support.exceptions.ErrorException;

import java.util.List;
import java.util.Map;

public class DSIExtTablesMetadataSource extends
		DSIExtPartiallyFilteredMetadataSource {

	private ILogger m_logger;

	/**
	 * Stays null until the first moveToNextRow, so the name columns cannot be read before that
	 * call.
	 */
	private Identifier m_curRow = null;
	private Identifier m_nextRow = null;

	public DSIExtTablesMetadataSource(ILogger logger,
			Map<MetadataSourceColumnTag, String> restrictions,
			IMetadataHelper metadataHelper, boolean isODBC2) {
		super(restrictions, metadataHelper, MetadataSourceColumnTag.TABLE_NAME, isODBC2);
		LogUtilities.logFunctionEntrance(logger);
		m_logger = logger;
		getNext();
	}

	public DSIExtTablesMetadataSource(ILogger logger, IMetadataHelper metadataHelper, boolean isODBC2,
			List<IFilter> filters) {
		// Only reorders the arguments for the list-based constructor.
		this(logger, filters, metadataHelper, isODBC2);
	}

	public DSIExtTablesMetadataSource(ILogger logger, List<IFilter> filters,
			IMetadataHelper metadataHelper, boolean isODBC2) {
		super(filters, metadataHelper, isODBC2);
		LogUtilities.logFunctionEntrance(logger);
		m_logger = logger;
		getNext();
	}

	@Override
	public void close() {
		LogUtilities.logFunctionEntrance(m_logger);
	}

	@Override
	public void closeCursor() {
		LogUtilities.logFunctionEntrance(m_logger);
	}

	@Override
	public boolean getMetadata(MetadataSourceColumnTag columnTag, long offset,
			long maxSize, DataWrapper data) throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger, columnTag, offset, maxSize);
		switch (columnTag) {
		case CATALOG_NAME:
			return DSITypeUtilities.outputVarCharStringData(
					m_curRow.getCatalog(), data, offset, maxSize);
		case SCHEMA_NAME:
			return DSITypeUtilities.outputVarCharStringData(
					m_curRow.getSchema(), data, offset, maxSize);
		case TABLE_NAME:
			return DSITypeUtilities.outputVarCharStringData(m_curRow.getName(),
					data, offset, maxSize);
		case TABLE_TYPE:
			// Every row reports the same type, whatever object the helper returned.
			return DSITypeUtilities.outputVarCharStringData("TABLE",
					data, offset, maxSize);
		case REMARKS:
			return DSITypeUtilities.outputVarCharStringData(
					"", data, offset, maxSize);
		default:
			throw DSIDriver.s_DSIMessages.createGeneralException(
					DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(),
					columnTag.name());
		}
	}

	@Override
	public boolean hasMoreRows() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);
		// Checks the look-ahead, so no extra row is fetched to answer this.
		return m_nextRow != null;
	}

	@Override
	public boolean moveToNextRow() {
		LogUtilities.logFunctionEntrance(m_logger);
		// A null look-ahead means the last row has already been served, so m_curRow keeps its
		// value.
		if (m_nextRow == null) {
			return false;
		}
		getNext();
		return true;
	}

	/** The table of the current row: null before the first moveToNextRow. */
	protected Identifier getCurrentTable() {
		return m_curRow;
	}

	private void getNext() {
		LogUtilities.logFunctionEntrance(m_logger);
		// Order matters: the look-ahead must move into the current row before it is replaced with
		// the next fetch.
		m_curRow = m_nextRow;
		m_nextRow = getNextProcedureOrTable();
	}

}
