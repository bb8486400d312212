/*
 * Implements every ICLColumnMetadata method by forwarding it to one wrapped column supplied at
 * construction. Subclasses override only what should differ, as RenamedColumn in
 * CLProjectionViewMetadata replaces the name and parent id. Nothing is cached, so each call
 * returns whatever the wrapped column answers at that moment.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.shaded.google.common.base.Preconditions;

/**
 * A convenient class for delegation: every call goes to the wrapped column.
 */
public class ColumnMetadataWrapper implements ICLColumnMetadata {
    private final ICLColumnMetadata m_wrapped;

    /**
     * Rejects a null column with a NullPointerException from Preconditions.checkNotNull, so the
     * forwarding methods can dereference m_wrapped without checks.
     */
    public ColumnMetadataWrapper(ICLColumnMetadata wrapped) {
        m_wrapped = Preconditions.checkNotNull(wrapped);
    }

    /**
     * A subclass that changes only the name should also consider this method, since otherwise the
     * column keeps reporting the wrapped column's parent.
     */
    @Override
    public CLIdentifier getParentId() {
        return m_wrapped.getParentId();
    }

    @Override
    public String getName() {
        return m_wrapped.getName();
    }

    @Override
    public CLResultPathInfo getPath() {
        return m_wrapped.getPath();
    }

    @Override
    public String getTransformRule() {
        return m_wrapped.getTransformRule();
    }

    @Override
    public Integer getParentColumIndex() {
        return m_wrapped.getParentColumIndex();
    }

    @Override
    public String getQueryMapping() {
        return m_wrapped.getQueryMapping();
    }

    @Override
    public String getColumnPushdownMapping() {
        return m_wrapped.getColumnPushdownMapping();
    }

    @Override
    public String getSvcReqParamReferencedField() {
        return m_wrapped.getSvcReqParamReferencedField();
    }

    @Override
    public String getSvcRespAttrCellFromAttr() {
        return m_wrapped.getSvcRespAttrCellFromAttr();
    }

    @Override
    public String getTimestampFormat() {
        return m_wrapped.getTimestampFormat();
    }

    @Override
    public CLSqlType getTypeInfo() {
        return m_wrapped.getTypeInfo();
    }

    @Override
    public boolean isUpdatable() {
        return m_wrapped.isUpdatable();
    }

    @Override
    public boolean isPassdownable() {
        return m_wrapped.isPassdownable();
    }

    @Override
    public boolean isNullable() {
        return m_wrapped.isNullable();
    }

    @Override
    public boolean isSyntheticIndexColumn() {
        return m_wrapped.isSyntheticIndexColumn();
    }

    @Override
    public Boolean isReferencedColumn() {
        return m_wrapped.isReferencedColumn();
    }

    @Override
    public CLVariableAccess getListVariableAccess() {
        return m_wrapped.getListVariableAccess();
    }

    @Override
    public CLSkeletonColumnMetadata getSkeletonColumnMetadata() {
        return m_wrapped.getSkeletonColumnMetadata();
    }
}
