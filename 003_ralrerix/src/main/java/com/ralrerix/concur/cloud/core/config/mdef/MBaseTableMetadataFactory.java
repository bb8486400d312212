/*
 * Base for table metadata factories. Subclasses describe a table through the abstract getters,
 * such as keys, CRUD APIs, pagination, views and column sources. The one concrete method,
 * getAllColumns, assembles the column list from the static columns plus columns discovered over
 * HTTP from each skeleton column's list endpoint.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataResponse;
import com.ralrerix.concur.cloud.core.data.CLURIBuilder;
import com.ralrerix.concur.cloud.core.data.SimpleDataManager;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLView;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MBaseTableMetadataFactory
        implements ITableMetadataFactory
{
    public abstract CLPrimaryKey getPrimaryKey();

    public abstract List<CLForeignKey> getForeignKeys();

    public abstract CLCrudApi getCreateApi();

    public abstract CLCrudApi getReadApi();

    public abstract CLCrudApi getUpdateApi();

    public abstract CLCrudApi getDeleteApi();


    public abstract List<String> getItemEndpointColumnNames();


    public abstract CLPagination getPagination();


    public abstract String getTransformRule( final MetadataDefinition.TransformRuleType in_type );


    public abstract int getArrayToStringDepth();


    public abstract String getBaseUrl();


    public abstract CLColumnPushdown getColumnsPushDown();


    public abstract List<CLView> getViews();


    public abstract List<CLVariableAccess> getPreReqCallVariables();


    public abstract CLProcedureInfo getProcedureInfo();


    public abstract List<MVirtualTableMetadata> getVirtualTables();


    public abstract List<ICLColumnMetadata> getStaticColumns();


    public abstract List<MSkeletonColumnMetadata> getSkeletonColumns();


    public abstract long getRECSupportType();


    /** The parameter values that replace the placeholders of the table's names and endpoints. */
    public abstract Map<String, String> getParameters();


    /**
     * With no skeleton columns, returns getStaticColumns itself rather than a copy. Otherwise it
     * copies the static columns into a new list, then handles each skeleton column in order: one
     * GET to its endpoint, then the returned columns are appended. The growing result list is also
     * handed to the data manager for that column.
     */
    protected List<ICLColumnMetadata> getAllColumns( final ICLConnectionContext in_context, final Map<String, String> in_parameters )
            throws ErrorException
    {
        if( getSkeletonColumns().isEmpty() )
        {
            return getStaticColumns();
        }
        final List<ICLColumnMetadata> result = new ArrayList<>();
        result.addAll( getStaticColumns() );
        for( MSkeletonColumnMetadata col : getSkeletonColumns() )
        {
            final SimpleDataManager<List<ICLColumnMetadata>> mgr = SimpleDataManager.create( col, result, in_context );
            // Host and scheme come from the connection context rather than this factory's
            // getBaseUrl. Placeholders in the skeleton column's endpoint are filled from
            // in_parameters.
            final CLURIBuilder uriBuilder = in_context.getURIBuilderFactory().create( in_context.getUseHttps(),
                    in_context.getBaseURL(), CLCommonUtils.replaceParameter(col.m_listVariableAccess.getEndpoint(), in_parameters));
            uriBuilder.setSSL( in_context.getUseHttps() );
            // Always a GET, with the skeleton column's own accept header, since the call only
            // lists metadata.
            final CLDataRequestBuilder req = new CLDataRequestBuilder( HttpType.GET, uriBuilder );
            req.addHeader( col.m_listVariableAccess.getAcceptHeader() );
            final CLDataResponse<List<ICLColumnMetadata>> out_cols = mgr.read( req.build() );
            // A null response or empty data adds nothing, so a skeleton column whose endpoint
            // returns no columns simply contributes none.
            if( null != out_cols )
            {
                if( !out_cols.getData().isEmpty() )
                {
                    result.addAll( out_cols.getData() );
                }
            }
        }
        return result;
    }
}
