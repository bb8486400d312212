/*
 * Forwards every ICLColumnMetadata query to one wrapped column and returns its result unchanged.
 * Subclasses override only the getters whose answers must differ and inherit the rest. For
 * example, RenamedColumn in CLProjectionViewMetadata overrides getName and getParentId, so a
 * source column appears under a new name and a new table id while its type, paths and flags still
 * come from the source.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.google.common.base.Preconditions;

/**
 * Base class for implementing easy wrapper for {@link ICLColumnMetadata}
 * 
 */
public class ColumnMetadataWrapper implements ICLColumnMetadata
{

    /**
     * Every forwarding getter reads this field; it is final, so the delegate is fixed at
     * construction.
     */
    private final ICLColumnMetadata m_wrapped;
    
    /**
     * Constructor
     * 
     * @param in_wrapped original column metadata
     */
    public ColumnMetadataWrapper(ICLColumnMetadata in_wrapped)
    {
        // A null argument fails here with NullPointerException instead of on the first forwarded
        // call.
        m_wrapped = Preconditions.checkNotNull(in_wrapped);
    }
    
    @Override
    public CLIdentifier getParentId()
    {
        // Reports the wrapped column's own table; a wrapper exposed by another table must override
        // this, as RenamedColumn does.
        return m_wrapped.getParentId();
    }

    @Override
    public String getName()
    {
        // Lookups such as CLProjectionViewMetadata.getColumnByName compare against this value, so
        // overriding it changes which name finds the column.
        return m_wrapped.getName();
    }

    @Override
    public CLResultPathInfo getPath()
    {
        return m_wrapped.getPath();
    }

    @Override
    public String getTransformRule()
    {
        return m_wrapped.getTransformRule();
    }

    @Override
    public Integer getParentColumIndex()
    {
        return m_wrapped.getParentColumIndex();
    }

    @Override
    public String getQueryMapping()
    {
        return m_wrapped.getQueryMapping();
    }

    @Override
    public String getColumnPushdownMapping()
    {
        return m_wrapped.getColumnPushdownMapping();
    }

    @Override
    public String getSvcReqParamReferencedField()
    {
        return m_wrapped.getSvcReqParamReferencedField();
    }

    @Override
    public String getSvcRespAttrCellFromAttr()
    {
        return m_wrapped.getSvcRespAttrCellFromAttr();
    }

    @Override
    public String getTimestampFormat()
    {
        return m_wrapped.getTimestampFormat();
    }

    @Override
    public CLSqlType getTypeInfo()
    {
        return m_wrapped.getTypeInfo();
    }

    @Override
    public boolean isUpdatable()
    {
        return m_wrapped.isUpdatable();
    }

    @Override
    public boolean isPassdownable()
    {
        return m_wrapped.isPassdownable();
    }

    @Override
    public boolean isNullable()
    {
        return m_wrapped.isNullable();
    }

    @Override
    public boolean isSyntheticIndexColumn()
    {
        return m_wrapped.isSyntheticIndexColumn();
    }

    @Override
    public Boolean isReferencedColumn()
    {
        return m_wrapped.isReferencedColumn();
    }

    @Override
    public CLVariableAccess getListVariableAccess()
    {
        return m_wrapped.getListVariableAccess();
    }

    @Override
    public CLSkeletonColumnMetadata getSkeletonColumnMetadata()
    {
        return m_wrapped.getSkeletonColumnMetadata();
    }
}
