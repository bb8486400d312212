/*
 * Builds projection-view table metadata for one CLView that belongs to a parent table factory. The
 * constructor derives the view's flags from the parent's flags. When create runs, it picks the
 * parent column positions that belong to the view and keeps the parent foreign keys whose schema
 * matches the view's schema. It then asks the context's view factory for a projection view over
 * the parent identifier. Parameters come from the parent, and views have no sub-factories.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLView;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.shaded.google.common.base.Predicate;
import com.ralrerix.marketo.shaded.google.common.collect.Collections2;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Creates projection view metadata for a view of a parent table.
 */
public class MViewMetadataFactory implements ITableMetadataFactory {
    private final CLView m_view;
    private final MBaseTableMetadataFactory m_parent;
    private final CLFlags m_flags;

    public MViewMetadataFactory(MBaseTableMetadataFactory parent, CLView view) {
        m_parent = parent;
        m_view = view;

        CLFlags parentFlags = m_parent.getFlags();
        // Copies the parent's flags except the third, hidden, which is forced to FALSE, and the
        // last, which is forced to TRUE.
        m_flags = new CLFlags(parentFlags.isSortable(),
                              parentFlags.isPageable(),
                              Boolean.FALSE,
                              parentFlags.hasRequestBody(),
                              parentFlags.isMD5Encoding(),
                              parentFlags.isErrorInPayloadOnOK(),
                              parentFlags.cacheFirstRow(),
                              parentFlags.saveCookies(),
                              Boolean.TRUE);
    }

    @Override
    public CLIdentifier getId() {
        return m_view.getViewId();
    }

    @Override
    public ICLTableMetadata create(ICLConnectionContext context, Map<CLIdentifier, ICLTableMetadata> tmpMap)
            throws ErrorException {

        final List<Integer> columnIds = new ArrayList<>();
        // Without skeleton columns the view's listed positions are used as given. Otherwise the
        // parent table must already be registered in the context, and each 1-based position is
        // kept if it is listed or if that column's parent id equals the view id. For example, a
        // list [1, 3] over four columns whose fourth belongs to the view gives [1, 3, 4].
        if (m_parent.getSkeletonColumns().isEmpty()) {
            columnIds.addAll(m_view.getColumnsList());
        } else {
            List<ICLColumnMetadata> columns = context.findTable(m_parent.getId()).getColumns();
            for (int i = 0; i < columns.size(); i++) {
                if (m_view.getColumnsList().contains(i + 1)
                        || columns.get(i).getParentId().equals(m_view.getViewId()))
                    columnIds.add(i + 1);
            }
        }
        // Keeps only foreign keys whose schema name equals the schema of the view identifier.
        Predicate<CLForeignKey> filter = new Predicate<CLForeignKey>() {
            @Override
            public boolean apply(CLForeignKey t) {
                return t.getSchemaName().equals(m_view.getViewId().getSchema());
            }
        };
        // Collections2.filter returns a live filtered view, so it is copied into an ArrayList
        // before being handed to the projection view.
        Collection<CLForeignKey> fKeys = Collections2.filter(m_parent.getForeignKeys(), filter);
        return context.getViewFactory().createProjectionView(m_view.getViewId(),
                m_parent.getId(),
                columnIds,
                m_view.getPrimaryKey(),
                new ArrayList<>(fKeys),
                false);
    }

    @Override
    public void createSubFactories(Collection<ITableMetadataFactory> target) {
        // Views have no sub-factories
    }

    @Override
    public Map<String, String> getParameters() {
        return m_parent.getParameters();
    }

    @Override
    public CLFlags getFlags() {
        return m_flags;
    }
}
