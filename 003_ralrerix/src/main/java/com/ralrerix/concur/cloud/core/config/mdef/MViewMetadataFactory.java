/*
 * Builds the metadata for a view over a base table, with the parent base table factory supplying
 * the flags, parameters and foreign keys. create picks the column positions to project. It hands
 * them, with the view's primary key and the foreign keys in the view's schema, to the connection's
 * view factory, and no sub-factories are produced.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLView;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class MViewMetadataFactory implements ITableMetadataFactory {

    private final CLView m_view;
    private final MBaseTableMetadataFactory m_parent;
    private final CLFlags m_flags;

    public MViewMetadataFactory(MBaseTableMetadataFactory in_parentFactory, CLView in_view) {
        m_parent = in_parentFactory;
        m_view = in_view;
        final CLFlags parentFlags = in_parentFactory.getFlags();
        // Copies the parent's flags except two: the third slot, which the virtual table factory
        // fills with the hidden flag, is forced false, and the last, the view slot, is forced
        // true.
        m_flags = new CLFlags(parentFlags.isSortable(), parentFlags.isPageable(), Boolean.FALSE,
              parentFlags.hasRequestBody(), parentFlags.isMD5Encoding(), parentFlags.isErrorInPayloadOnOK(),
              parentFlags.cacheFirstRow(),parentFlags.saveCookies(), Boolean.TRUE);
    }

    public CLIdentifier getId() {
        return m_view.getViewId();
    }

    public ICLTableMetadata create(ICLConnectionContext in_context,
                                   Map<CLIdentifier, ICLTableMetadata> in_alreadyCreated) throws ErrorException {
		List<Integer> columnList = new ArrayList<Integer>();
		// Positions are 1-based. With no skeleton columns the view's list is used unchanged;
		// otherwise each base column is kept when its position is listed or it names the view as
		// parent. Example: three base columns, view list [2], third column's parent equal to the
		// view id, gives [2, 3].
		if (m_parent.getSkeletonColumns().isEmpty()) {
			// copy from specified view
			columnList.addAll(m_view.getColumnsList());
		} else {
			// copy from base table
			List<ICLColumnMetadata> allColumns = in_context.findTable(m_parent.getId()).getColumns();
			for (int i = 0; i < allColumns.size(); i++) {
				if (m_view.getColumnsList().contains(i + 1) || allColumns.get(i).getParentId().equals(m_view.getViewId())) {
					columnList.add(i + 1);
				}
			}
		}
    	// only keep foreign keys in the same schema as the view
		Predicate<CLForeignKey> predicate = fk -> fk.getSchemaName().equals(m_view.getViewId().getSchema());
		// Collections2.filter returns a live filtered view of the parent's keys, so it is copied
		// into a new ArrayList below to hand over a fixed list.
		Collection<CLForeignKey> foreignKeys = Collections2.filter(m_parent.getForeignKeys(), predicate);
		return in_context.getViewFactory().createProjectionView(m_view.getViewId(), m_parent.getId(),
				columnList, m_view.getPrimaryKey(), new ArrayList<CLForeignKey>(foreignKeys), false);
    }

    public void createSubFactories(Collection<ITableMetadataFactory> out_factories) {
        // do nothing.
    }

    public Map<String, String> getParameters() {
        return m_parent.getParameters();
    }
    
    @Override
    public CLFlags getFlags() {
        return m_flags;
    }

}
