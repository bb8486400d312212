/*
 * Names a view and holds its primary key and the positions of the columns it selects. One
 * constructor builds it from an identifier with an optional schema override; the other derives a
 * copy of a base view with parameters substituted into its names.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.cloud.core.utils.CLCommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CLView {
    private final CLIdentifier m_viewId;
    private final CLPrimaryKey m_primaryKey;
    // Just the columns position to identify the columns to select.
    private final List<Integer> m_columnsList;

    /**
     * schema must be non-null; an empty one keeps viewId's schema. For example, viewId (cat, s1,
     * v) with "" gives (cat, s1, v), and with "s2" gives (cat, s2, v). A null columnsList becomes
     * an empty immutable list.
     */
    public CLView(final CLIdentifier viewId, final String schema,
            final CLPrimaryKey primaryKey, final List<Integer> columnsList) {
        this.m_viewId = new CLIdentifier(viewId.getCatalog(),
                schema.isEmpty() ? viewId.getSchema() : schema,
                viewId.getName());
        this.m_primaryKey = primaryKey;
        this.m_columnsList =
            null == columnsList ? Collections.<Integer> emptyList()
                : columnsList;
    }

    /**
     * The catalog is kept, while the schema, the view name and the primary key name go through
     * CLCommonUtils with params. The column positions are copied into a new list, so later changes
     * to the base view's list do not reach this view.
     */
    public CLView(final CLView baseView, final Map<String, String> params) {
        this.m_viewId = new CLIdentifier(
                baseView.getViewId().getCatalog(),
                CLCommonUtils.replaceParameter(baseView.getViewId().getSchema(),
                        params),
                CLCommonUtils.replaceTableOrColumnNameParameter(baseView.getViewId().getName(),
                        params));
        this.m_primaryKey = new CLPrimaryKey(baseView.getPrimaryKey(),
                CLCommonUtils.replaceParameter(baseView.getPrimaryKey().getPKName(), params));
        this.m_columnsList = new ArrayList<>(baseView.getColumnsList());
    }

    public CLIdentifier getViewId() {
        return m_viewId;
    }

    public CLPrimaryKey getPrimaryKey() {
        return m_primaryKey;
    }

    public List<Integer> getColumnsList() {
        return m_columnsList;
    }
}
