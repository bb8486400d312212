/*
 * Produces foreign-key catalog rows as a forward-only cursor over a list built entirely in the
 * constructor. The constraint map chooses the mode. If only foreign-key table fields are set, it
 * lists the keys that table imports. Otherwise it lists the primary keys of matching tables whose
 * referencing columns belong to a table matching the foreign-key constraint. Callers advance with
 * moveToNextRow and then read columns of the current row with getMetadata. hasMoreRows peeks
 * without moving, and close and closeCursor only log.
 */
package com.ralrerix.square.cloud.core.dataengine.metadatasource;

import com.google.common.base.Strings;
import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.cloud.core.utils.CLCommonUtils;
import com.ralrerix.square.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.square.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.square.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CLForeignKeysMetadataSource implements IMetadataSource {
	private final ILogger m_logger;
	/**
	 * Starts at -1, before the first row, so moveToNextRow must succeed before getMetadata can
	 * read a row.
	 */
	private int m_currentIndex;
	/**
	 * Filled once by initializeForeignKeys and never changed afterwards; each entry is one result
	 * row.
	 */
	private List<ForeignKeyInfo> m_foreignKeys;

	public CLForeignKeysMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> constraints,
			CLMetadataHelper metadataHelper) throws ErrorException {
		LogUtilities.logFunctionEntrance(logger, constraints, metadataHelper);

		m_currentIndex = -1;
		m_foreignKeys = new ArrayList<ForeignKeyInfo>();
		m_logger = logger;

		initializeForeignKeys(constraints, metadataHelper);
	}

	private void initializeForeignKeys(Map<MetadataSourceColumnTag, String> constraints,
			CLMetadataHelper metadataHelper) throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger, constraints, metadataHelper);

		String pkCatalog = constraints.get(MetadataSourceColumnTag.PRIMARY_KEY_CATALOG_NAME);
		String pkSchema = constraints.get(MetadataSourceColumnTag.PRIMARY_KEY_SCHEMA_NAME);
		String pkTable = constraints.get(MetadataSourceColumnTag.PRIMARY_KEY_TABLE_NAME);
		String fkCatalog = constraints.get(MetadataSourceColumnTag.FOREIGN_KEY_CATALOG_NAME);
		String fkSchema = constraints.get(MetadataSourceColumnTag.FOREIGN_KEY_SCHEMA_NAME);
		String fkTable = constraints.get(MetadataSourceColumnTag.FOREIGN_KEY_TABLE_NAME);

		Identifier pkId = new Identifier(pkCatalog, pkSchema, pkTable);
		Identifier fkId = new Identifier(fkCatalog, fkSchema, fkTable);

		// A side counts as constrained when any of its three name parts is non-null.
		boolean isPKConstrained = (null != pkCatalog || null != pkSchema || null != pkTable);
		boolean isFKConstrained = (null != fkCatalog || null != fkSchema || null != fkTable);

		// Supplying both sides, or neither, takes the exported path. There fkId still filters the
		// referencing tables.
		if (!isPKConstrained && isFKConstrained) {
			// imported key
			initializeImportedKey(fkId, metadataHelper);
		} else {
			// exported key
			initializeExportedKey(pkId, fkId, metadataHelper);
		}
	}

	/**
	 * Walks every table the helper yields and keeps those CLCommonUtils.compare matches to pkId.
	 * For each primary key column, it adds one row per related foreign-key column whose completed
	 * table id matches fkId. Tables without a primary key add nothing.
	 */
	private void initializeExportedKey(Identifier pkId, Identifier fkId, CLMetadataHelper metadataHelper)
			throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger, pkId, fkId, metadataHelper);

		Identifier tableId = new Identifier();

		while (metadataHelper.getNextTable(tableId)) {
			boolean isPKTable = CLCommonUtils.compare(pkId, tableId, true);

			if (isPKTable) {
				ICLTableMetadata currentTable = metadataHelper.getCurrentTableMetadata();
				CLPrimaryKey primaryKey = currentTable.getPrimaryKey();

				if (null != primaryKey) {
					short key_seq = 0;
					for (CLPrimaryKey.PKColumn pkColumn : primaryKey.getColumns()) {
						// key_seq is the 1-based position of this column in the primary key and is
						// shared by every related foreign key column of it.
						key_seq++;

						for (Map.Entry<CLIdentifier, String> relatedFKColumn : pkColumn.getRelatedFKColumns()
								.entries()) {
							// use table catalog and schema if FK doesn't have
							String catalog = Strings.isNullOrEmpty(relatedFKColumn.getKey().getCatalog())
									? currentTable.getId().getCatalog()
									: relatedFKColumn.getKey().getCatalog();
							String schema = Strings.isNullOrEmpty(relatedFKColumn.getKey().getSchema())
									? currentTable.getId().getSchema()
									: relatedFKColumn.getKey().getSchema();

							// The comparison uses the completed catalog and schema, so a foreign
							// key that leaves them blank can still match a qualified fkId.
							boolean isFKTable = CLCommonUtils.compare(fkId, catalog, schema,
									relatedFKColumn.getKey().getName(), true);

							if (isFKTable) {
								Identifier relatedFKTable = new Identifier(catalog, schema,
										relatedFKColumn.getKey().getName());
								// The foreign key name is always null on this path.
								m_foreignKeys.add(new ForeignKeyInfo(currentTable.getId(), pkColumn.getName(),
										relatedFKTable, relatedFKColumn.getValue(), key_seq, primaryKey.getPKName(),
										null));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * For each table matching fkId, every foreign key becomes rows keyed to its referenced table.
	 * Only columns that the referenced primary key contains are kept. Foreign keys whose
	 * referenced table has no primary key are skipped.
	 */
	private void initializeImportedKey(Identifier fkId, CLMetadataHelper metadataHelper) throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger, fkId, metadataHelper);

		Identifier tableId = new Identifier();

		while (metadataHelper.getNextTable(tableId)) {
			boolean isFKTable = CLCommonUtils.compare(fkId, tableId, true);

			if (isFKTable) {
				ICLTableMetadata currentTable = metadataHelper.getCurrentTableMetadata();

				for (CLForeignKey foreignKey : currentTable.getForeignKeys()) {
					// key_seq restarts at 1 for each foreign key and only advances when a row is
					// added. For example, columns (x to a, y to nonkey, z to b) give sequences 1
					// and 2.
					short key_seq = 1;
					Identifier pkTableId = new Identifier(foreignKey.getReferencedTable());

					// A referenced table left without a catalog or schema is taken to share the
					// referencing table's.
					if (Strings.isNullOrEmpty(pkTableId.getCatalog())) {
						pkTableId.setCatalog(currentTable.getId().getCatalog());
					}
					if (Strings.isNullOrEmpty(pkTableId.getSchema())) {
						pkTableId.setSchema(currentTable.getId().getSchema());
					}

					ICLTableMetadata relatedPKTable = metadataHelper.getConnectionContext().findTable(pkTableId);
					if (null == relatedPKTable.getPrimaryKey()) {
						continue;
					}
					// Each entry maps a foreign-key column name (key) to the referenced column
					// name (value); rows follow the map's iteration order.
					for (Map.Entry<String, String> relatedPKColumn : foreignKey.getColumns().entrySet()) {
						String fkColumnName = relatedPKColumn.getKey();
						String pkColumnName = relatedPKColumn.getValue();

						// A referenced table without a primary key was skipped above.
						CLPrimaryKey primaryKey = relatedPKTable.getPrimaryKey();
						if (primaryKey.isPrimaryKeyColumn(pkColumnName)) {
							m_foreignKeys.add(new ForeignKeyInfo(pkTableId, pkColumnName, currentTable.getId(),
									fkColumnName, key_seq++, primaryKey.getPKName(), null));
						}
					}
				}
			}
		}
	}

	/**
	 * Nothing to release, since all rows are held in memory.
	 */
	@Override
	public void close() {
		LogUtilities.logFunctionEntrance(m_logger);
	}

	@Override
	public void closeCursor() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);
	}

	@Override
	public boolean getMetadata(MetadataSourceColumnTag metaTag, long ptr, long offset, DataWrapper dataWrapper)
			throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger, metaTag, ptr, offset, dataWrapper);

		// Only the string columns can set this; the small-integer columns always return false.
		boolean outputIsTruncated = false;

		switch (metaTag) {
		case PRIMARY_KEY_CATALOG_NAME:
			outputIsTruncated = DSITypeUtilities.outputVarCharStringData(
					m_foreignKeys.get(m_currentIndex).m_pkTableCatalog, dataWrapper, ptr, offset);
			break;
		case PRIMARY_KEY_SCHEMA_NAME:
			outputIsTruncated = DSITypeUtilities.outputVarCharStringData(
					m_foreignKeys.get(m_currentIndex).m_pkTableSchema, dataWrapper, ptr, offset);
			break;
		case PRIMARY_KEY_TABLE_NAME:
			outputIsTruncated = DSITypeUtilities.outputVarCharStringData(
					m_foreignKeys.get(m_currentIndex).m_pkTableName, dataWrapper, ptr, offset);
			break;
		case PRIMARY_KEY_COLUMN_NAME:
			outputIsTruncated = DSITypeUtilities.outputVarCharStringData(
					m_foreignKeys.get(m_currentIndex).m_pkColumnName, dataWrapper, ptr, offset);
			break;
		case PRIMARY_KEY_NAME:
			outputIsTruncated = DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_pkName,
					dataWrapper, ptr, offset);
			break;
		case FOREIGN_KEY_CATALOG_NAME:
			outputIsTruncated = DSITypeUtilities.outputVarCharStringData(
					m_foreignKeys.get(m_currentIndex).m_fkTableCatalog, dataWrapper, ptr, offset);
			break;
		case FOREIGN_KEY_SCHEMA_NAME:
			outputIsTruncated = DSITypeUtilities.outputVarCharStringData(
					m_foreignKeys.get(m_currentIndex).m_fkTableSchema, dataWrapper, ptr, offset);
			break;
		case FOREIGN_KEY_TABLE_NAME:
			outputIsTruncated = DSITypeUtilities.outputVarCharStringData(
					m_foreignKeys.get(m_currentIndex).m_fkTableName, dataWrapper, ptr, offset);
			break;
		case FOREIGN_KEY_COLUMN_NAME:
			outputIsTruncated = DSITypeUtilities.outputVarCharStringData(
					m_foreignKeys.get(m_currentIndex).m_fkColumnName, dataWrapper, ptr, offset);
			break;
		case FOREIGN_KEY_NAME:
			outputIsTruncated = DSITypeUtilities.outputVarCharStringData(m_foreignKeys.get(m_currentIndex).m_fkName,
					dataWrapper, ptr, offset);
			break;
		case FOREIGN_KEY_UPDATE_RULE:
			// SQL_NO_ACTION
			dataWrapper.setSmallInt(3);
			break;
		case FOREIGN_KEY_DELETE_RULE:
			// SQL_NO_ACTION
			dataWrapper.setSmallInt(3);
			break;
		case DEFERRABILITY:
			// SQL_NOT_DEFERRABLE
			dataWrapper.setSmallInt(7);
			break;
		// The 1-based position of the column within its key, as computed during initialization.
		case KEY_SEQ:
			dataWrapper.setSmallInt(m_foreignKeys.get(m_currentIndex).m_keySeq);
			break;
		default:
			// An unsupported tag throws METADATA_COLUMN_NOT_FOUND with the tag's name, rather than
			// returning empty data.
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.METADATA_COLUMN_NOT_FOUND.name(),
					new String[] { metaTag.toString() });
		}

		return outputIsTruncated;
	}

	@Override
	public boolean hasMoreRows() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);

		// True when a row exists after the current one. With two rows, index -1 gives 0 < 2, true,
		// and index 1 gives 2 < 2, false.
		return (m_currentIndex + 1) < m_foreignKeys.size();
	}

	@Override
	public boolean moveToNextRow() {
		LogUtilities.logFunctionEntrance(m_logger);

		// With no rows, -1 >= -1 so this returns false at once. With two rows, it advances from -1
		// to 0 to 1, then stops.
		if (m_currentIndex >= m_foreignKeys.size() - 1) {
			return false;
		}

		m_currentIndex++;
		return true;
	}

	/**
	 * One flattened result row: both table identifiers are split into catalog, schema and name
	 * strings so getMetadata can output them directly.
	 */
	private static class ForeignKeyInfo {
		public String m_pkTableCatalog;
		public String m_pkTableSchema;
		public String m_pkTableName;
		public String m_pkColumnName;
		public String m_fkTableCatalog;
		public String m_fkTableSchema;
		public String m_fkTableName;
		public String m_fkColumnName;
		public short m_keySeq;
		public String m_pkName;
		public String m_fkName;

		ForeignKeyInfo(Identifier pkTableId, String pkColumnName, Identifier fkTableId, String fkColumnName,
				short keySeq, String pkName, String fkName) {
			m_pkTableCatalog = pkTableId.getCatalog();
			m_pkTableSchema = pkTableId.getSchema();
			m_pkTableName = pkTableId.getName();
			m_pkColumnName = pkColumnName;
			m_fkTableCatalog = fkTableId.getCatalog();
			m_fkTableSchema = fkTableId.getSchema();
			m_fkTableName = fkTableId.getName();
			m_fkColumnName = fkColumnName;
			m_keySeq = keySeq;
			m_pkName = pkName;
			m_fkName = fkName;
		}
	}
}
