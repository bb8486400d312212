/*
 * Builds a runtime virtual table from an MVirtualTableMetadata that hangs off a parent table
 * factory. The constructor fixes the identifier by substituting the parent chain's parameters into
 * the schema and name. It copies the parent's flags, overriding only the hidden flag. create makes
 * sure the parent table exists in the shared table map, creating and registering it if needed,
 * then assembles columns, keys and result paths. createSubFactories chains nested virtual tables
 * with this factory as their parent, so parameters and parent tables flow down the nesting.
 */
package com.ralrerix.square.cloud.core.config.mdef;

import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLResultPathInfo;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLVirtualTable;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.square.cloud.core.utils.CLCommonUtils;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Helper class for MVirtualTableMetadata that can also produce instances of Virtual tables
 */
class MVirtualTableMetadataFactory implements ITableMetadataFactory {
  /**
   * Supplies the parameters, the inherited flags and the parent table built in create.
   */
  private final ITableMetadataFactory m_parentTableFactory;

  private final MVirtualTableMetadata m_virtualTableInfo;
  private final CLIdentifier m_id;


  private final CLFlags m_flags;

  public MVirtualTableMetadataFactory(
       ITableMetadataFactory parentTableFactory,
       MVirtualTableMetadata virtualTableInfo) {
    m_parentTableFactory = parentTableFactory;
    m_virtualTableInfo = virtualTableInfo;
    // Calling getParameters here works only because it reads m_parentTableFactory, which is
    // assigned just above. The catalog is kept as is, and only the schema and name get parameter
    // substitution.
    m_id = new CLIdentifier(
        m_virtualTableInfo.getId().getCatalog(),
        CLCommonUtils.replaceParameter(m_virtualTableInfo.getId().getSchema(), this.getParameters()),
        CLCommonUtils.replaceParameter(m_virtualTableInfo.getId().getName(), this.getParameters()));

    CLFlags parentFlags = parentTableFactory.getFlags();

    // The hidden flag is inherited from the parent table unless set explicitly.
    boolean isHidden =
        (null == m_virtualTableInfo.isIsHidden()) ?
        parentTableFactory.getFlags().isHidden() :
        m_virtualTableInfo.isIsHidden();

    // Every flag except hidden is copied from the parent.
    m_flags = new CLFlags(
        parentFlags.isSortable(), parentFlags.isPageable(), isHidden,
        parentFlags.hasRequestBody(),parentFlags.isMD5Encoding(), parentFlags.isErrorInPayloadOnOK(),
        parentFlags.cacheFirstRow(), parentFlags.saveCookies(), parentFlags.isView());
  }

  @Override
  public CLVirtualTable create(
      ICLConnectionContext connectionContext,
      Map<CLIdentifier, ICLTableMetadata> tables) throws ErrorException {
    // Precondition: this table has not been built into the map yet.
    assert !tables.containsKey(m_id);

    CLIdentifier parentId = m_parentTableFactory.getId();
    ICLTableMetadata parentTable;
    // The parent is built lazily and stored in the shared map, so sibling virtual tables reuse one
    // parent instance instead of rebuilding it.
    if (tables.containsKey(parentId)) {
      parentTable = tables.get(parentId);
    } else {
      parentTable = m_parentTableFactory.create(connectionContext, tables);
      tables.put(parentTable.getId(), parentTable);
    }

    List<ICLColumnMetadata> columns = new ArrayList<>();
    if (!m_virtualTableInfo.m_columns.isEmpty()) {
      // The raw cast relies on contentAs, which makes every deserialized column an
      // MColumnMetadata.
      for (MColumnMetadata column : (List<MColumnMetadata>) (List) m_virtualTableInfo.m_columns) {
        // A column referring to a parent column index is copied from the parent table.
        if (column.m_parentColumIndex != -1) {
          MColumnMetadata parentColumn = (MColumnMetadata) parentTable.getColumns()
              .get(column.m_parentColumIndex);
          MColumnMetadata resColumn = new MColumnMetadata(parentColumn, m_id);
          resColumn.m_parentColumIndex = column.m_parentColumIndex;
          columns.add(resColumn);
        }
        else {
          columns.add(new MColumnMetadata(column, m_id));
        }
      }
    }

    // Requires a SourceAttribute in the metadata, because its paths are read directly. Foreign
    // keys are resolved against this table's catalog and the inherited parameters.
    return new CLVirtualTable(
        m_id,
        new CLResultPathInfo(m_virtualTableInfo.m_sourceAttribute.m_pathListResult,
            m_virtualTableInfo.m_sourceAttribute.m_pathItemResult,
            m_virtualTableInfo.m_sourceAttribute.m_rootDataPath),
        columns,
        TableMetadataHelper.initializePrimaryKey(m_virtualTableInfo.m_pKeyColumns),
        TableMetadataHelper.initializeForeignKeys(m_virtualTableInfo.m_fKeyColumns, m_id.getCatalog(), getParameters()),
        parentTable,
        m_flags,
        m_virtualTableInfo.getShouldSkipNullRows());
  }

  @Override
  public CLIdentifier getId() {
    return m_id;
  }

  @Override
  public void createSubFactories(Collection<ITableMetadataFactory> res) {
    for (MVirtualTableMetadata sub : m_virtualTableInfo.m_subVirtualTables) {
      // Each nested table gets this factory as its parent, so its parent table is this virtual
      // table.
      res.add(new MVirtualTableMetadataFactory(this, sub));
    }
  }

  @Override
  public Map<String, String> getParameters() {
    // Delegates up the chain, so the root factory's parameters apply to every nested virtual
    // table.
    return m_parentTableFactory.getParameters();
  }

  @Override
  public CLFlags getFlags() {
    return m_flags;
  }
}
