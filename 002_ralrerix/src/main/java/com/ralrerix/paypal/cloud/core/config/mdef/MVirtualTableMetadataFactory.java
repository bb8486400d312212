/*
 * Turns one parsed virtual table definition into a runtime virtual table that hangs under a parent
 * table factory. The identifier is computed once, at construction, by substituting the parent's
 * parameters into the schema and the name. create obtains the parent table through the shared
 * cache, building and caching it if it is absent. It then copies the columns, taking some from the
 * parent's columns, and assembles keys, result path, flags and the skip-null setting.
 * createSubFactories adds one child factory for each nested definition, with this factory as the
 * child's parent.
 */
package com.ralrerix.paypal.cloud.core.config.mdef;

import com.ralrerix.paypal.cloud.core.ICLConnectionContext;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLResultPathInfo;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLVirtualTable;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.paypal.cloud.core.utils.CLCommonUtils;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

class MVirtualTableMetadataFactory implements ITableMetadataFactory {

	// ////////////////////////////////////////////////
	// private and protected members
	// ////////////////////////////////////////////////

	private final ITableMetadataFactory m_parentTableFactory;

	private final MVirtualTableMetadata m_virtualTableInfo;

	/**
	 * Catalog is kept unchanged and schema and name are parameter-substituted; this value is the
	 * cache key and the owner given to each copied column.
	 */
	private final CLIdentifier m_id;

	// ////////////////////////////////////////////////
	// public interfaces
	// ////////////////////////////////////////////////

	/**
	 * Creates an instance using the specified parent table factory and virtual table metadata.
	 * @param parentTableFactory
	 * @param virtualTableInfo
	 */
	public MVirtualTableMetadataFactory(ITableMetadataFactory parentTableFactory,
		MVirtualTableMetadata virtualTableInfo) {
		// Both fields must be assigned before the identifier is built, because getParameters
		// dereferences the parent factory.
		m_parentTableFactory = parentTableFactory;
		m_virtualTableInfo = virtualTableInfo;
		m_id =
			new CLIdentifier(m_virtualTableInfo.getId().getCatalog(), CLCommonUtils.replaceParameter(
				m_virtualTableInfo.getId().getSchema(), getParameters()), CLCommonUtils.replaceParameter(
				m_virtualTableInfo.getId().getName(), getParameters()));
	}

	@Override
	public CLVirtualTable create(ICLConnectionContext context, Map<CLIdentifier, ICLTableMetadata> cache)
		throws ErrorException {
		// The caller must not have cached this table already; the check runs only with assertions
		// enabled.
		assert (!cache.containsKey(m_id));

		CLIdentifier parentId = m_parentTableFactory.getId();

		ICLTableMetadata parentTableMetadata = null;

		// The parent is built at most once per cache; after it is stored, later virtual tables
		// under the same parent find it there.
		if (cache.containsKey(parentId)) {
			parentTableMetadata = cache.get(parentId);
		} else {
			parentTableMetadata = m_parentTableFactory.create(context, cache);
			cache.put(parentTableMetadata.getId(), parentTableMetadata);
		}

		// columns
		List<ICLColumnMetadata> columns = new ArrayList<ICLColumnMetadata>();
		// A definition with no columns yields a table with an empty column list.
		if (!m_virtualTableInfo.m_columns.isEmpty()) {
			for (MColumnMetadata columnMetadata : (List<MColumnMetadata>) (List) m_virtualTableInfo.m_columns) {

				MColumnMetadata mColumn = null;
				// An index of -1 marks a column defined locally; any other index selects a parent
				// column by position, so index 2 copies the parent's third column, rebinds it to
				// this table and keeps the index.
				if (columnMetadata.m_parentColumIndex != -1) {
					MColumnMetadata parentColumnMetadata =
						(MColumnMetadata) parentTableMetadata.getColumns().get(
							columnMetadata.m_parentColumIndex);

					mColumn = new MColumnMetadata(parentColumnMetadata, m_id);
					mColumn.m_parentColumIndex = columnMetadata.m_parentColumIndex;
				} else {
					// A local column is copied with this table's identifier as its owner.
					mColumn = new MColumnMetadata(columnMetadata, m_id);
				}

				columns.add(mColumn);
			}
		}

		// return the table
		return new CLVirtualTable(m_id, new CLResultPathInfo(
			m_virtualTableInfo.m_sourceAttribute.m_pathListResult,
			m_virtualTableInfo.m_sourceAttribute.m_pathItemResult,
			m_virtualTableInfo.m_sourceAttribute.m_rootDataPath), columns,
			TableMetadataHelper.initializePrimaryKey(m_virtualTableInfo.m_pKeyColumns),
			TableMetadataHelper.initializeForeignKeys(m_virtualTableInfo.m_fKeyColumns, m_id.getCatalog(),
				getParameters()), parentTableMetadata, getFlags(), m_virtualTableInfo.getShouldSkipNullRows());
	}

	@Override
	public CLIdentifier getId() {
		return this.m_id;
	}

	@Override
	public void createSubFactories(Collection<ITableMetadataFactory> factories) {
		// Only direct children are added here; each child gets this factory as its parent, so the
		// parent lookup in the child's create resolves to this table.
		for (MVirtualTableMetadata mVT : this.m_virtualTableInfo.m_subVirtualTables) {
			factories.add(new MVirtualTableMetadataFactory(this, mVT));
		}
	}

	@Override
	public Map<String, String> getParameters() {
		// Parameters and flags are delegated to the parent factory, so a nested virtual table
		// takes them from up its chain rather than holding its own.
		return m_parentTableFactory.getParameters();
	}

	@Override
	public CLFlags getFlags() {
		return m_parentTableFactory.getFlags();
	}
}
