package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Object to handle sub-set of columns in a table to expose them as a single view instead
 * of multi-column table
 *
 */
public final class CLView 
{
    /**
     * Constructor.
     * 
     * @param in_parentTable Parent table(Table Name).
     * @param in_tableSchemaName Name of table's schema.
     * @param in_pKey Primary key of the table.
     * @param in_columnsList IDs of columns from the table(parent table) associated with the view.
     */
    public CLView(CLIdentifier in_parentTable, String in_tableSchemaName, CLPrimaryKey in_pKey, List<Integer> in_columnsList)
    {
        // An empty schema name falls back to the parent table's schema. A null one throws instead.
        // The view keeps the parent's catalog and table name.
        m_viewId = new CLIdentifier(in_parentTable.getCatalog(),
            in_tableSchemaName.isEmpty() ? in_parentTable.getSchema() : in_tableSchemaName, in_parentTable.getName());
        m_primaryKey = in_pKey;
        // A null column list becomes an immutable empty list. A non-null list is kept by
        // reference.
        m_columnsList = null == in_columnsList ? Collections.<Integer> emptyList() : in_columnsList;
    }

    /**
     * Constructor.
     * 
     * @param in_view view to be copied.
     * @param in_parameters parameters map. 
     */
    public CLView(CLView in_view, Map<String, String> in_parameters)
    {
        // Substitutes parameters into the schema and table name, but the catalog is copied as is.
        m_viewId = new CLIdentifier(in_view.getViewId().getCatalog(),
                                    CLCommonUtils.replaceParameter(in_view.getViewId().getSchema(), in_parameters),
                                    CLCommonUtils.replaceTableOrColumnNameParameter(in_view.getViewId().getName(), in_parameters));
        // Requires a non-null primary key on the source view; only the key name has its parameters
        // substituted.
        m_primaryKey = new CLPrimaryKey(in_view.getPrimaryKey(),
                                        CLCommonUtils.replaceParameter(in_view.getPrimaryKey().getPKName(), in_parameters));
        // Takes a copy so later changes to either view's column list do not affect the other.
        m_columnsList = new ArrayList<Integer>(in_view.getColumnsList());
    }

    /**
     * Get the view.
     * 
     * @return view. 
     */
    public CLIdentifier getViewId()
    {
        return m_viewId;
    }
    
    /**
     * Get primary key.
     * 
     * @return primary key of the view.
     */
    public CLPrimaryKey getPrimaryKey()
    {
        return m_primaryKey;
    }
    
    /**
     * Get columns list.
     * 
     * @return columns list in the view.
     */
    public List<Integer> getColumnsList()
    {
        return m_columnsList;
    }
    
    private final CLIdentifier m_viewId;
    private final CLPrimaryKey m_primaryKey;
    private final List<Integer> m_columnsList;
}
