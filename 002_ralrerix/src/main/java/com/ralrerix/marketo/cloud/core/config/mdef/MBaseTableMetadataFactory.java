/*
 * Declares the table-metadata accessors a concrete factory must supply and builds a table's full
 * column list from them. getAllColumns starts with the static columns. For each skeleton column it
 * sends a GET to that column's list endpoint through a SimpleDataManager and appends any columns
 * the response yields. getSkeletonColumns and getStaticColumns are each called more than once in a
 * single build.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLDataResponse;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilder;
import com.ralrerix.marketo.cloud.core.data.SimpleDataManager;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLView;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.utils.CLCommonUtils;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MBaseTableMetadataFactory implements ITableMetadataFactory {
    public abstract CLPrimaryKey getPrimaryKey();

    public abstract List<CLForeignKey> getForeignKeys();

    public abstract CLCrudApi getCreateApi();

    public abstract CLCrudApi getReadApi();

    public abstract CLCrudApi getUpdateApi();

    public abstract CLCrudApi getDeleteApi();

    public abstract List<String> getItemEndpointColumnNames();

    public abstract CLPagination getPagination();

    public abstract String getTransformRule(MetadataDefinition.TransformRuleType type);

    public abstract int getArrayToStringDepth();

    public abstract String getBaseUrl();

    public abstract CLColumnPushdown getColumnsPushDown();

    public abstract List<CLView> getViews();

    public abstract List<CLVariableAccess> getPreReqCallVariables();

    public abstract CLProcedureInfo getProcedureInfo();

    public abstract List<MVirtualTableMetadata> getVirtualTables();

    public abstract List<ICLColumnMetadata> getStaticColumns();

    public abstract List<MSkeletonColumnMetadata> getSkeletonColumns();    

    /**
     * params fills placeholders in each skeleton endpoint through CLCommonUtils.replaceParameter.
     * With no skeleton columns, the result is the list returned by getStaticColumns itself, not a
     * copy. Otherwise it is a new list.
     */
    protected List<ICLColumnMetadata> getAllColumns(ICLConnectionContext context, Map<String, String> params)
        throws ErrorException {
        if (getSkeletonColumns().isEmpty()) {
            return getStaticColumns();
        }
        // Static columns go first, so columns found through skeletons follow them in list order.
        List<ICLColumnMetadata> columns = new ArrayList<ICLColumnMetadata>();
        columns.addAll(getStaticColumns());
        // FOR every skeleton column make REST API call to retrieve all its columns and include them in metadata
        for (MSkeletonColumnMetadata col : getSkeletonColumns()) {
            // The data manager receives the list gathered so far, which includes columns added by
            // earlier skeleton columns in this loop.
            SimpleDataManager dataManager = SimpleDataManager.create(col, columns, context);
            // The endpoint is built from the connection's HTTPS flag and base URL, with params
            // substituted into the skeleton's endpoint template.
            CLURIBuilder endPointBuilder = context.getURIBuilderFactory().create(context.getUseHttps(),
                                                                                 context.getBaseURL(),
                                                                                 CLCommonUtils
                                                                                     .replaceParameter(col.m_listVariableAccess
                                                                                                           .getEndpoint(),
                                                                                                       params));
            endPointBuilder.setSSL(context.getUseHttps());
            CLDataRequestBuilder reqBuilder = new CLDataRequestBuilder(HttpType.GET, endPointBuilder);
            // The Accept header comes from the skeleton's variable access, so each skeleton can
            // ask for its own format.
            reqBuilder.addHeader(col.m_listVariableAccess.getAcceptHeader());
            @SuppressWarnings("unchecked")
            CLDataResponse<List<ICLColumnMetadata>> response = (CLDataResponse<List<ICLColumnMetadata>>)dataManager
                .read(reqBuilder.build());
            // A null response or empty data adds nothing, and the loop moves on to the next
            // skeleton column.
            if (null != response && !response.getData().isEmpty()) {
                columns.addAll(response.getData());
            }
        }
        return columns;
    }
}
