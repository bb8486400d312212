package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;

import java.util.Collections;
import java.util.List;

/**
 * Runtime view of one stored procedure, bound to a connection context; everything except the
 * sub-procedure list and context is read through from the factory that built it.
 */
public class MStoredProcedureMetadata {

    private final ICLConnectionContext m_context;
    private final MStoredProcedureMetadataFactory m_parentFactory;
    private final MStoredProcedureMetadataFactory.MProcedureResultTable m_resultTable;
    private List<MStoredProcedureMetadata> m_subProcedures;

    public MStoredProcedureMetadata (ICLConnectionContext context,
                                     MStoredProcedureMetadataFactory parent,
                                     List<MStoredProcedureMetadata> subProcedures) {
        m_context = context;
        m_parentFactory = parent;
        // The result table is shared with the factory, not copied, so every instance built from
        // the same factory sees the same column list.
        m_resultTable = parent.m_resultTable;
        // The list is wrapped as unmodifiable, but the caller's list is not copied, so later
        // changes to it still show through.
        m_subProcedures = Collections.unmodifiableList(subProcedures);
    }

    public List<MStoredProcedureMetadata> getSubProcedures () { return m_subProcedures; }

    public Integer getArrayToStringDepth() {return m_parentFactory.getArrayToStringDepth();}
    public List<ICLColumnMetadata> getColumns() { return Collections.unmodifiableList(m_resultTable.m_resultColumns); }
    public ICLColumnMetadata getColumnByName(String name) {
        // Linear scan with exact, case-sensitive match; returns null when no column has that name.
        for (ICLColumnMetadata columnMetadata : getColumns()) { if (columnMetadata.getName().equals(name)) return columnMetadata;}
        return null;
    }
    /** Marketo's procedures name no list root: their rows stand at the document's root. */
    public String getListRoot() { return ""; }
    public CLIdentifier getId () { return m_parentFactory.getId(); }
    public String getTransformRule(MetadataDefinition.TransformRuleType transformRuleType) { return m_parentFactory.getTransformRule(transformRuleType); }
    public String getUrl() { return m_parentFactory.getUrl(); }
    public CLColumnPushdown getColumnsPushDown () { return m_parentFactory.getColumnsPushDown(); }
    public CLFlags getFlags() { return m_parentFactory.getFlags(); }
    public CLProcedureInfo getProcedureInfo () { return m_parentFactory.getProcedureInfo(); }

    /**
     * Get a pagination instance of the stored procedure. The following rules apply:
     * 1. If the pageable flag is true, and pagination is not set, then use the global pagination
     * 2. If the pageable flag is true, and pagination is set, then use it
     * 3. Other conditions, return it anyway.
     * @return a valid pagination instance
     */
    public CLPagination getPagination(){
        // A pageable procedure with pagination type NOT_SUPPORTED falls back to the
        // connection-wide pagination; a non-pageable one always gets its own setting, even
        // NOT_SUPPORTED.
        boolean isPageable = getFlags().isPageable();
        if(isPageable && m_parentFactory.getPagination().getPaginationType() == CLPagination.PaginationType.NOT_SUPPORTED){
            return getGlobalPagination();
        }
        return m_parentFactory.getPagination();
    }

    public CLPagination getGlobalPagination(){
        return m_context.getMetadata().getPagination();
    }

    public ICLConnectionContext getConnContext() {
        return m_context;
    }
}
