/*
 * Runtime view of one stored procedure, built from its factory. Most getters delegate to that
 * factory. It adds read-only result columns, a lookup of columns by name, and the list of
 * sub-procedures. getPagination falls back to the connection's global pagination for pageable
 * procedures that declare none. Populated skeleton columns start empty and are filled later
 * through initializePopulatedSkeltonColumns.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MStoredProcedureMetadata {
    private final ICLConnectionContext m_context;
    private final MStoredProcedureMetadataFactory m_parentFactory;
    private final MStoredProcedureMetadataFactory.MProcedureResultTable m_resultTable;
    private List<MStoredProcedureMetadata> m_subProcedures;
    private List<ICLColumnMetadata> m_skeletonColumns = Collections.emptyList();

    public MStoredProcedureMetadata(
        ICLConnectionContext in_context,
        MStoredProcedureMetadataFactory in_parentFactory,
        List<MStoredProcedureMetadata> in_subProcedures) {
        m_context = in_context;
        m_parentFactory = in_parentFactory;
        // The result table is read straight from the factory's field and may be null. getColumns
        // treats null as no columns.
        m_resultTable = in_parentFactory.m_resultTable;
        // The method wraps the caller's list without copying it. A null list makes
        // Collections.unmodifiableList throw NullPointerException.
        m_subProcedures = Collections.unmodifiableList(in_subProcedures);
    }
    
    public List<MStoredProcedureMetadata> getSubProcedures(){
        return m_subProcedures;
    }

    public Integer getArrayToStringDepth() {
        return m_parentFactory.getArrayToStringDepth();
    }

    public List<ICLColumnMetadata> getColumns() {
        if(m_resultTable != null && m_resultTable.m_resultColumns != null) {
            return Collections.unmodifiableList(m_resultTable.m_resultColumns);
        } else {
            return Collections.emptyList();
        }
    }

    public ICLColumnMetadata getColumnByName(String in_colName) {        
        Iterator<ICLColumnMetadata> it = getColumns().iterator();
        while (it.hasNext()) {
            ICLColumnMetadata elt = it.next();
            // The match is exact and case-sensitive, and the first match wins. If nothing matches,
            // including when there are no result columns, the loop ends and null is returned.
            if (elt.getName().equals(in_colName)) {
                return elt;
            }
        }
        return null;
    }    

    public CLIdentifier getId() {
        return m_parentFactory.getId();
    }

    public String getTransformRule(MetadataDefinition.TransformRuleType in_type) {
        return m_parentFactory.getTransformRule(in_type);
    }

    public String getUrl() {
        return m_parentFactory.getUrl();
    }

    public String getItemRoot() {
        return m_parentFactory.getItemRoot();
    }

    public String getListRoot() {
        return m_parentFactory.getListRoot();
    }

    public String getEndpoint() {
        return m_parentFactory.getEndpoint();
    }
    
    public String getProcedureBaseUrl() {
        return m_parentFactory.getProcedureBaseUrl();
    }

    public CLColumnPushdown getColumnsPushDown() {
        return m_parentFactory.getColumnsPushDown();
    }

    public CLFlags getFlags() {
        return m_parentFactory.getFlags();
    }

    public CLProcedureInfo getProcedureInfo() {
        return m_parentFactory.getProcedureInfo();
    }

    /**
     * For a non-pageable procedure the factory's pagination is returned as is. For a pageable one,
     * NOT_SUPPORTED switches to the global pagination, and any other type keeps the factory's
     * value.
     */
    public CLPagination getPagination() {
        if (!getFlags().isPageable()) {
            return m_parentFactory.getPagination();
        }
        
        if (m_parentFactory.getPagination().getPaginationType() == CLPagination.PaginationType.NOT_SUPPORTED) {
            return getGlobalPagination();
        }

        return m_parentFactory.getPagination();
    }

    /**
     * These are the factory's template definitions. The columns actually produced for this
     * instance are held separately in m_skeletonColumns.
     */
    public List<MSkeletonColumnMetadata> getSkeletonColumns() {       
        return m_parentFactory.getSkeletonColumns();
    }

    public CLPagination getGlobalPagination() {
        return  m_context.getMetadata().getPagination();
    }

    public ICLConnectionContext getConnContext() {
        return m_context;
    }
    public List<ICLColumnMetadata> getPopulatedSkeltonColumns(){
        return m_skeletonColumns;
    }

    /**
     * Null is normalized to an empty list so that getPopulatedSkeltonColumns never returns null. A
     * non-null list is kept by reference.
     */
    public void initializePopulatedSkeltonColumns(List<ICLColumnMetadata> in_skeletonColumns){
        if(in_skeletonColumns != null){
            m_skeletonColumns = in_skeletonColumns;
        } else {
            m_skeletonColumns = Collections.emptyList();
        }
    }
}
