package com.ralrerix.impala.hivecommon.dataengine.metadata;

import com.ralrerix.impala.dsi.dataengine.filters.IFilter;
import com.ralrerix.impala.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.impala.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.api.IHiveClient;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.dataengine.filters.HiveJDBCFilter;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Map;

/**
 * An <code>IMetadataSource</code> implementation for a Tables metadata query.
 */
public class HiveJDBCTablesMetadataSource implements IMetadataSource {
	private ILogger m_logger;
	private boolean m_hasStartedFetch = false;
	private final IHiveClient<?> m_hiveClient;
	private int m_currentIndex = -1;
	private ArrayList<HiveCommonTablesMetadataSourceRow> m_tables = null;
	Map<MetadataSourceColumnTag, String> m_literalRestrictions;
	ArrayList<String> m_restrictionPatterns;
	ArrayList<IFilter> m_filters;
	HiveJDBCSettings m_settings;

	/**
	 * Creates a new instance of the Tables metadata source.
	 * 
	 * @param logger the logger for the current connection
	 * @param literalRestrictions a set of restrictions to push down
	 * @param restrictionPatterns a set of restriction patterns
	 * @param filters a set of filters
	 * @param hiveClient the Hive client
	 * @param settings the Hive settings
	 * @throws ErrorException if the list of tables cannot be retrieved
	 */
	public HiveJDBCTablesMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> literalRestrictions,
			ArrayList<String> restrictionPatterns, ArrayList<IFilter> filters, IHiveClient hiveClient,
			HiveJDBCSettings settings) throws ErrorException {
		LogUtilities.logFunctionEntrance(logger, logger);
		m_logger = logger;
		m_hiveClient = hiveClient;
		m_literalRestrictions = literalRestrictions;
		m_restrictionPatterns = restrictionPatterns;
		m_filters = filters;
		m_settings = settings;

		initTables();
	}

	@Override
	public void close() {
		LogUtilities.logFunctionEntrance(m_logger);
		try {
			closeCursor();
		} catch (ErrorException ignored) {
		}
	}

	@Override
	public void closeCursor() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);
		// Only resets the fetch flag; m_currentIndex is not rewound, so rows already passed are
		// not revisited after this.
		m_hasStartedFetch = false;
	}

	@Override
	public boolean getMetadata(MetadataSourceColumnTag columnTag, long dataOffset, long outputBufferSize,
			DataWrapper outputBuffer) throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger, columnTag, dataOffset, outputBufferSize);

		boolean more_data = false;

		switch (columnTag) {
		case CATALOG_NAME:
			// With switched restrictions the schema name is reported as the catalog and
			// SCHEMA_NAME is left empty; otherwise the first catalog the client returns is used
			// for every row.
			if (m_hiveClient.isSwitchRestrict())
				more_data = DSITypeUtilities.outputVarCharStringData(m_tables.get(m_currentIndex).getSchemaName(),
						outputBuffer, dataOffset, outputBufferSize);
			else {
				more_data = DSITypeUtilities.outputVarCharStringData((String) m_hiveClient.getCatalogs().get(0),
						outputBuffer, dataOffset, outputBufferSize);
			}
			break;
		case SCHEMA_NAME:
			if (m_hiveClient.isSwitchRestrict()) {
				// Returns without writing to the buffer, leaving the column with no value in
				// switched mode.
				return false;
			} else
				more_data = DSITypeUtilities.outputVarCharStringData(m_tables.get(m_currentIndex).getSchemaName(),
						outputBuffer, dataOffset, outputBufferSize);
			break;
		case TABLE_NAME:
			more_data = DSITypeUtilities.outputVarCharStringData(m_tables.get(m_currentIndex).getTableName(),
					outputBuffer, dataOffset, outputBufferSize);
			break;
		case TABLE_TYPE:
			more_data = DSITypeUtilities.outputVarCharStringData(m_tables.get(m_currentIndex).getTableType(),
					outputBuffer, dataOffset, outputBufferSize);
			break;
		case REMARKS:
			more_data = DSITypeUtilities.outputVarCharStringData(m_tables.get(m_currentIndex).getComments(),
					outputBuffer, dataOffset, outputBufferSize);
			break;
		default:
			throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
					HiveJDBCMessageKey.METADATA_COLUMN_NOT_FOUND.name(),
					new String[] { columnTag.toString() });
		}

		return more_data;
	}

	@Override
	public boolean hasMoreRows() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);
		// Only reports whether fetching has begun, not whether rows remain: before the first move
		// it is true even when the table list is empty, and after it is false even when rows are
		// left, so callers must rely on moveToNextRow returning false.
		return !m_hasStartedFetch;
	}

	/*
	 * Initialize the list of tables
	 */
	private void initTables() throws ErrorException {
		try {
			// Pushdown is tried first; a null result from the client means it could not or would
			// not filter, and the code falls back to local filtering below.
			if (m_settings.m_pushdownCatalogFunctionFilters) {
				m_tables = m_hiveClient.getTables(m_literalRestrictions, m_restrictionPatterns);
			}

			if (null != m_tables) {
				return;
			}

			// When the client switches restrictions, the schema restriction arrives under the
			// CATALOG_NAME tag, so the tag looked up here follows isSwitchRestrict.
			String schemaName = MetadataUtils.UnescapeWildCards(MetadataUtils.GetRestriction(m_literalRestrictions,
					m_hiveClient.isSwitchRestrict()	? MetadataSourceColumnTag.CATALOG_NAME : MetadataSourceColumnTag.SCHEMA_NAME));

			if (null == schemaName) {
				HiveJDBCFilter schemaFilter = null;

				// filtering can only be done locally, so there's only a filter if we didn't push it down
				for (IFilter filter : m_filters) {
					// Only the first SCHEMA_NAME filter is used; any further schema filters in the
					// list are ignored.
					if (MetadataSourceColumnTag.SCHEMA_NAME == filter.getColumnTag()) {
						schemaFilter = new HiveJDBCFilter(filter);
						break;
					}
				}

				// first get all the schemas we are supposed to, then get the tables in each one
				ArrayList<String> schemas = m_hiveClient.getSchemas();
				ArrayList<HiveCommonTablesMetadataSourceRow> tables = new ArrayList<HiveCommonTablesMetadataSourceRow>();

				for (String schema : schemas) {
					// Without a schema filter every schema is included
					boolean passesFilter = null == schemaFilter || schemaFilter.filter(schema);

					if (passesFilter) {
						tables.addAll(m_hiveClient.getTables(schema));
					}
				}

				m_tables = tables;
				return;
			}

			// if we got here, we pushed down a schema restriction
			m_tables = m_hiveClient.getTables(schemaName);
		} catch (Exception e) {
			// Check if the communication link failure exception is the cause
			if (MetadataUtils.checkForCommunicationLinkFailure(e)) {
				// A communication link failure is rethrown as is rather than wrapped, so callers
				// still see the link failure itself; the cast assumes such an exception is an
				// ErrorException.
				throw (ErrorException) e;
			}

			ErrorException ex = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
					HiveJDBCMessageKey.HIVE_METADATA_TABLE_ERR.name(), "Metadata Initialization Error");
			ex.initCause(e);
			throw ex;
		}
	}

	@Override
	public boolean moveToNextRow() {
		LogUtilities.logFunctionEntrance(m_logger);
		// The index starts at -1, so the first call moves onto row 0; with an empty list size()-1
		// is -1 and the call returns false at once without touching any row.
		if (m_currentIndex >= m_tables.size() - 1) {
			return false;
		}

		m_currentIndex++;
		if (!m_hasStartedFetch) {
			m_hasStartedFetch = true;
		}
		return true;
	}
}
