package com.ralrerix.impala.hivecommon.querytranslation.hql;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEColumnReference;

/**
 * Holds information for projections for order by clause processing
 */
public class SelectNode
{
    /** SelectType specifies node type */
    private final SelectType type;
    /** Column name qualified with alias name or table name */
    private final String subqueryColumnName;
    /** Name of column if column is composite, null otherwise */
    private final String originalColumnName;
    /** Original AEColumnReference if column is composite, null otherwise */
    private final AEColumnReference originalColumnReference;
    /** Metadata for original column if column is composite, null otherwise */
    private final IColumn originalColumnMetadata;

    /**
     * Creates a SelectNode
     * @param type SelectType specifying whether node is a normal column reference or a constant or computed column
     * @param subqueryColumnName Column name qualified with alias name or table name
     * @param originalColumnName Name of column if column is composite, null otherwise
     * @param originalColumnReference Original AEColumnReference if column is composite, null otherwise
     * @param originalColumnMetadata Metadata for original column if column is composite, null otherwise
     */
    public SelectNode(SelectType type, String subqueryColumnName, String originalColumnName,
            AEColumnReference originalColumnReference, IColumn originalColumnMetadata)
    {
        this.type = type;
        this.subqueryColumnName = subqueryColumnName;
        this.originalColumnName = originalColumnName;
        this.originalColumnReference = originalColumnReference;
        this.originalColumnMetadata = originalColumnMetadata;
    }

    /**
     * Create a SelectNode for a non-composite column
     * @param type SelectType specifying whether node is a normal column reference or a constant or computed column
     * @param subqueryColumnName Column name qualified with alias name or table name
     */
    public SelectNode(SelectType type, String subqueryColumnName)
    {
        this.type = type;
        this.subqueryColumnName = subqueryColumnName;
        this.originalColumnName = null;
        this.originalColumnReference = null;
        this.originalColumnMetadata = null;
    }

    /**
     * Gets the type of this node
     * @return SelectType specifying whether node is a normal column reference or a constant or computed column
     */
    public SelectType getType()
    {
        return type;
    }

    /**
     * Gets the column name qualified with alias name or table name
     * @return SubqueryColumnName Column name qualified with alias name or table name
     */
    public String getSubqueryColumnName()
    {
        return subqueryColumnName;
    }
    
    /**
     * Gets the original column reference
     * @return The original column reference
     */
    public AEColumnReference getOriginalColumnReference()
    {
        return originalColumnReference;
    }

    /**
     * Gets the name of the original column if the column is composite, null otherwise
     * @return Original column name
     */
    public String getOriginalColumnName()
    {
        return originalColumnName;
    }

    /**
     * Gets the original column metadata (name, type, precision, scale) if the column is composite, null otherwise
     * @return IColumn metadata
     */
    public IColumn getOriginalColumnMetadata()
    {
        return originalColumnMetadata;
    }
}
