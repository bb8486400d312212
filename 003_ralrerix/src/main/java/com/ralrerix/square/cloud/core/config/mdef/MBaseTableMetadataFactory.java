/*
 * Defines the accessors a table metadata source must supply (keys, CRUD endpoints, pagination,
 * views, procedures, virtual tables and column lists) and builds a table's full column list from
 * them. getAllColumns starts from the static columns and, for each skeleton column, sends a GET
 * request to that skeleton's list endpoint through the connection context, then appends whatever
 * columns the response yields. Subclasses provide only the data, while the HTTP round trip for
 * skeleton columns happens here, so each call on a table with skeletons issues one request per
 * skeleton.
 */
package com.ralrerix.square.cloud.core.config.mdef;

import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.data.CLDataResponse;
import com.ralrerix.square.cloud.core.data.CLURIBuilder;
import com.ralrerix.square.cloud.core.data.SimpleDataManager;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLView;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.cloud.core.utils.CLCommonUtils;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/*
 * Base table metadata, an abstract class so it can be extended to support both Virtual and non
 * virtual tables of either static or dynamically created metadata
 */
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

  /*
   * Get all columns for these skeleton column metadata by adding the statically defined columns and
   * dynamically read columns into a list
   * 
   * @param context The connection context
   * 
   * @param listParams key value pairs to help with endpoint substitution
   * 
   * @return A List of all columns
   */
  protected List<ICLColumnMetadata> getAllColumns(ICLConnectionContext context,
      Map<String, String> listParams) throws ErrorException {
    // With no skeleton columns no request is made, and the list getStaticColumns returned is
    // handed back as is, without a copy.
    if (getSkeletonColumns().isEmpty()) {
      return getStaticColumns();
    }
    // Static columns are added first, so dynamically read columns always follow them in the
    // result.
    List<ICLColumnMetadata> allColumns = new ArrayList<ICLColumnMetadata>();
    allColumns.addAll(getStaticColumns());
    for (MSkeletonColumnMetadata metadata : getSkeletonColumns()) {
      // The manager receives the growing list itself, so for the second skeleton it already holds
      // the static columns plus those read for the first.
      SimpleDataManager sdm = SimpleDataManager.create(metadata, allColumns, context);
      // Placeholders in the skeleton's endpoint are filled from listParams before the URI is built
      // against the connection's base URL.
      CLURIBuilder uriBuilder = context.getURIBuilderFactory().create(context.getUseHttps(),
          context.getBaseURL(),
          CLCommonUtils.replaceParameter(metadata.m_listVariableAccess.getEndpoint(), listParams));
      uriBuilder.setSSL(context.getUseHttps());
      CLDataRequestBuilder requestBuilder = new CLDataRequestBuilder(HttpType.GET, uriBuilder);
      // Each request carries the accept header declared by its own skeleton column.
      requestBuilder.addHeader(metadata.m_listVariableAccess.getAcceptHeader());
      CLDataResponse response = sdm.read(requestBuilder.build());
      // A null response or an empty data list adds nothing; otherwise the response data is treated
      // as a list of column metadata and appended.
      if (null != response && !((List<ICLColumnMetadata>) response.getData()).isEmpty()) {
        allColumns.addAll((Collection<ICLColumnMetadata>) response.getData());
      }
    }
    return allColumns;
  }
}
