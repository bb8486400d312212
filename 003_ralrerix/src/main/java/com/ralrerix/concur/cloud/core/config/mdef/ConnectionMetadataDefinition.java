/*
 * Holds one connection's view of a shared MetadataDefinition. Plain settings are forwarded to the
 * global definition, while table and stored procedure metadata are built on first request and
 * cached per connection. Tables come from mdef definitions or from skeleton templates; templates
 * are expanded lazily into per-table factories, which register new table ids and may cascade into
 * sub-factories. getTables expands every remaining template, whereas getTable and getTableFlag
 * expand them one at a time only until the requested id appears. The methods that touch the caches
 * and the template list are synchronized on the instance, and addTable and dropTable change the
 * table set at runtime.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.data.TimestampConverter;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLErrorHandling;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.dsi.core.utilities.Variant;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Representation of the mdef file
 *
 */

public final class ConnectionMetadataDefinition
{
    private final MetadataDefinition m_globalMetadata;
    private final ICLConnectionContext m_connContext;
    private final Map<CLIdentifier, ICLTableMetadata> m_tableMetadata = new HashMap<>(); // for simple tables map key is equal to value.getId()
    private final Map<CLIdentifier, MStoredProcedureMetadata> m_storedProcedureMetadata = new HashMap<>();
    /**
     * Templates not yet expanded; entries are removed once expanded, so an empty list means every
     * template has produced its factories.
     */
    private final List<MSkeletonTableMetadataTemplate> m_skeletonTableTemplates;
    /**
     * Factories from expanded templates, keyed by table id. The map stays immutable and empty when
     * there are no templates; that works because initializeTableFactories only runs on a
     * template's output.
     */
    private final Map<CLIdentifier, ITableMetadataFactory> m_skeletonTableFactories;
    /**
     * Starts as the mdef table ids and grows as skeleton factories register or addTable is called;
     * it is a new set, so changes never reach the global definition.
     */
    private final Set<CLIdentifier> m_tableIds;


    // C'TOR
    public ConnectionMetadataDefinition( final MetadataDefinition in_globalMetadata,
                                         final ICLConnectionContext in_connContext )
    {
        m_globalMetadata = in_globalMetadata;
        m_connContext = in_connContext;
        // Copied so that removing expanded templates leaves the shared global list untouched.
        m_skeletonTableTemplates = new ArrayList<>( m_globalMetadata.getSkeletonTableTemplates() );
        m_skeletonTableFactories = m_skeletonTableTemplates.isEmpty()
                ? Collections.<CLIdentifier, ITableMetadataFactory>emptyMap()
                        : new HashMap<CLIdentifier, ITableMetadataFactory>();
        m_tableIds = new HashSet<>( m_globalMetadata.getTables() );
    }


    // METHODS
    public String getBaseUrl()
    {
        return m_globalMetadata.getBaseUrl();
    }


    public String getCatalogName()
    {
        return m_globalMetadata.getCatalogName();
    }


    public String getTestUrl()
    {
        return m_globalMetadata.getTestUrl();
    }


    public String getDriverName()
    {
        return m_globalMetadata.getDriverName();
    }


    public String getCollation()
    {
        return m_globalMetadata.getCollation();
    }

    /**
     * Only the first call with pending templates expands them; later calls just return the set.
     * The result is the live internal set, so later addTable and dropTable calls show through it.
     */
    public synchronized Set<CLIdentifier> getTables()
            throws ErrorException
    {
        if( !m_skeletonTableTemplates.isEmpty() )
        {
            for( MSkeletonTableMetadataTemplate template : m_skeletonTableTemplates )
            {
                initializeTableFactories( template.create( m_connContext, m_skeletonTableFactories ) );
            }
            m_skeletonTableTemplates.clear();
        }
        return m_tableIds;
    }

    public synchronized ICLTableMetadata getTable( final CLIdentifier in_id )
            throws ErrorException
    {
        // Built once per id; later calls, and tables registered through addTable, are answered
        // from the cache.
        if( !m_tableMetadata.containsKey( in_id ) )
        {
            final ICLTableMetadata created;
            Boolean hasMdefTable = false;
            // The skeleton path is used when the id is not an mdef table, or when the connection's
            // metadata says skeleton tables are always used. Otherwise the mdef definition builds
            // the table directly.
            if( !m_globalMetadata.getTables().contains( in_id )
                    || m_connContext.getMetadata().m_globalMetadata.getUseSkeletonTablesAlways() )
            {
                // Expands one template per pass until a factory for the id exists. When templates
                // run out, an id missing from mdef fails with TABLE_NOT_FOUND. An mdef id in
                // always-skeleton mode falls back to the mdef definition; for example, an
                // mdef-only table that no template produces sets hasMdefTable.
                while( !m_skeletonTableFactories.containsKey( in_id ) )
                {
                    if( !m_skeletonTableTemplates.isEmpty() )
                    {
                        final MSkeletonTableMetadataTemplate template = m_skeletonTableTemplates.get( 0 );
                        initializeTableFactories( template.create( m_connContext, m_skeletonTableFactories ) );
                        // Removed only after create returns, so a template whose expansion throws
                        // stays queued and is tried again on the next lookup.
                        m_skeletonTableTemplates.remove( 0 );
                        continue;
                    }
                    // fall back to the mdef table only if skeleton tables are always used
                    if( !m_globalMetadata.getTables().contains( in_id )
                        || !m_connContext.getMetadata().m_globalMetadata.getUseSkeletonTablesAlways() )
                    {
                        throw CLDriver.s_DriverMessages.createGeneralException( CLMessageKey.TABLE_NOT_FOUND,
                                in_id.toString() );
                    }
                    else
                    {
                        hasMdefTable = true;
                        break;
                    }
                }
                if( hasMdefTable )
                {
                    created = m_globalMetadata.createTableMetadata( in_id, m_connContext, m_tableMetadata );
                }
                else
                {
                    // The loop exited because containsKey succeeded, so the factory is present
                    // here.
                    created = m_skeletonTableFactories.get( in_id ).create( m_connContext, m_tableMetadata );
                }
            }
            else
            {
                created = m_globalMetadata.createTableMetadata( in_id, m_connContext, m_tableMetadata );
            }
            // Checked only when assertions are enabled; otherwise a mismatched id is cached under
            // in_id unchanged.
            assert ((created != null) && (in_id.equals( created.getId() )));
            m_tableMetadata.put( in_id, created );
        }
        return m_tableMetadata.get( in_id );
    }


    /**
     * Answers without building table metadata where possible. For a known id it checks, in order,
     * the built table, then a skeleton factory, then the mdef definition.
     */
    public synchronized CLFlags getTableFlag( Identifier identifier )
            throws ErrorException
    {
        if( m_tableIds.contains( identifier ) )
        {
            if( m_tableMetadata.containsKey( identifier ) )
            {
                return m_tableMetadata.get( identifier ).getFlags();
            }
            else if( m_skeletonTableFactories.containsKey( identifier ) )
            {
                return m_skeletonTableFactories.get( identifier ).getFlags();
            }
            else
            {
                return m_globalMetadata.getTableFlag( identifier );
            }
        }

        // Reached only for ids outside m_tableIds. Templates are expanded until a factory appears,
        // with no mdef fallback, unlike getTable.
        while( !m_skeletonTableFactories.containsKey( identifier ) )
        {
            if( !m_skeletonTableTemplates.isEmpty() )
            {
                final MSkeletonTableMetadataTemplate template = m_skeletonTableTemplates.get( 0 );
                initializeTableFactories( template.create( m_connContext, m_skeletonTableFactories ) );
                m_skeletonTableTemplates.remove( 0 );
            }
            else
            {
                throw CLDriver.s_DriverMessages.createGeneralException( CLMessageKey.TABLE_NOT_FOUND,
                        identifier.toString() );
            }
        }
        return m_skeletonTableFactories.get( identifier ).getFlags();
    }


    public Set<CLIdentifier> getStoredProcedures()
    {
        return m_globalMetadata.getStoredProcedures();
    }


    /**
     * Validates the id against the mdef procedure set before building; a newly built procedure is
     * cached and returned directly, and later calls read the cache.
     */
    public synchronized MStoredProcedureMetadata getStoredProcedure( final CLIdentifier in_id )
            throws ErrorException
    {
        if( !m_storedProcedureMetadata.containsKey( in_id ) )
        {
            if( !getStoredProcedures().contains( in_id ) )
            {
                throw CLDriver.s_DriverMessages.createGeneralException( CLMessageKey.PROCEDURE_NOT_FOUND,
                        in_id.toString() );
            }
            final MStoredProcedureMetadata created = m_globalMetadata.createStoredProcedureMetadata( in_id, m_connContext, m_storedProcedureMetadata );
            assert ((created != null) && (in_id.equals( created.getId() )));
            m_storedProcedureMetadata.put( in_id, created );
            return created;
        }
        return m_storedProcedureMetadata.get( in_id );
    }

    /**
     * Neither synchronized nor cached; after the same existence check, the flags come straight
     * from the global definition.
     */
    public CLFlags getProcedureFlag( final CLIdentifier in_id ) throws ErrorException
    {
        if( !getStoredProcedures().contains( in_id ) )
        {
            throw CLDriver.s_DriverMessages.createGeneralException( CLMessageKey.PROCEDURE_NOT_FOUND, in_id.toString() );
        }
        return m_globalMetadata.getProcedureFlag( in_id );
    }

    public Boolean isRespDocumentRootEmpty()
    {
        return m_globalMetadata.isRespDocumentRootEmpty();
    }

    public CLErrorHandling getErrorHandlingMetadata()
    {
        return m_globalMetadata.getErrorHandlingMetadata();
    }


    public CLTimeStamp getTimeStampMetadata()
    {
        return m_globalMetadata.getTimeStampMetadata();
    }


    public String getDateFormat()
    {
        return m_globalMetadata.getDateFormat();
    }


    public Integer getBatchOpsLimit()
    {
        return m_globalMetadata.getBatchOpsLimit();
    }


    /**
     * Builds a new converter on every call from the current timestamp metadata and date format.
     */
    public TimestampConverter createTimeStampConverter()
    {
        return TimestampConverter.create( getTimeStampMetadata(), getDateFormat() );
    }


    public List<EncodingType> getEncodingMetatada()
    {
        return m_globalMetadata.getEncodingMetatada();
    }


    public CLPagination getPagination()
    {
        return m_globalMetadata.getPagination();
    }


    public Map<String, String> getDataTypeMapping()
    {
        return m_globalMetadata.getDataTypeMapping();
    }


    public Map<Integer, Variant> getConnectionProperties()
    {
        return m_globalMetadata.getConnectionProperties();
    }


    public CLAuthentication getAuthenticationMetadata()
    {
        return m_globalMetadata.getAuthenticationMetadata();
    }


    public Boolean isLazyInit()
    {
        return m_globalMetadata.isLazyInit();
    }


    public JsonNode getPluginData()
    {
        return m_globalMetadata.getPluginData();
    }


    public Map<String, Set<OperationType>> getOperatorCompatibilityMap()
    {
        return m_globalMetadata.getOperatorCompatibilityMap();
    }


    /**
     * Puts the table in the cache and the id set, replacing any cached metadata for that id, so
     * getTable returns it without consulting mdef or templates.
     */
    public synchronized void addTable( final CLIdentifier in_id, final ICLTableMetadata in_table )
    {
        m_tableMetadata.put( in_id, in_table );
        m_tableIds.add( in_id );
    }


    /**
     * Only the cache and the id set change. A skeleton factory or mdef definition for the id is
     * kept, so a later getTable builds the table again from it.
     */
    public synchronized void dropTable( final CLIdentifier in_id )
    {
        m_tableMetadata.remove( in_id );
        m_tableIds.remove( in_id );
    }


    /**
     * Registers each factory whose id is not yet known, or every factory when skeleton tables are
     * always used, and collects their sub-factories. Ids already present, whether from mdef,
     * addTable or an earlier template, are otherwise skipped. For example, a template yields table
     * A, and A adds sub-factory A1; the recursive call registers A1, and the recursion stops at a
     * generation with no sub-factories.
     */
    private void initializeTableFactories( final Iterator<? extends ITableMetadataFactory> in_tableFactories )
    {
        Collection<ITableMetadataFactory> newFactories = new ArrayList<>();
        while( in_tableFactories.hasNext() )
        {
            ITableMetadataFactory factory = in_tableFactories.next();
            if( !m_tableIds.contains( factory.getId() ) || m_connContext.getMetadata().m_globalMetadata.getUseSkeletonTablesAlways() )
            {
                m_tableIds.add( factory.getId() );
                m_skeletonTableFactories.put( factory.getId(), factory );
                factory.createSubFactories( newFactories );
            }
        }
        // One recursion level per generation of nested sub-factories.
        if( !newFactories.isEmpty() )
        {
            initializeTableFactories( newFactories.iterator() );
        }
    }
}
