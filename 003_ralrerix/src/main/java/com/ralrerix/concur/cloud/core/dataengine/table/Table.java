/*
 * Exposes one cloud item resource as a data engine table that can be read and written. Reads go
 * through a data fetcher: moveToNextRow pulls the next row into m_currentRow, and getData reads
 * either from that row or, for referenced columns, from a per-column ReferencedColumnFetcher.
 * Writes follow a fixed call order: onStartDMLBatch sets the DML type, request builder, payload
 * factory and batch unmarshaller. Then, for each row, appendRow or onStartRowUpdate runs, then
 * writeData once per column, then onFinishRowUpdate (deletes use deleteRow alone), and finally
 * onFinishDMLBatch. These calls share the per-row endpoint parameter, query parameter, required
 * column and null column collections, which are sorted by the API's parameter format (URL, QUERY
 * or BODY) and cleared once each request is built and sent or queued.
 */
package com.ralrerix.concur.cloud.core.dataengine.table;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.config.mdef.HttpType;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.data.CLDMLRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataFetcher;
import com.ralrerix.concur.cloud.core.data.CLDataRequest;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataRequestSourceFactory;
import com.ralrerix.concur.cloud.core.data.CLItemEndpointFetcher;
import com.ralrerix.concur.cloud.core.data.ICLDataFetcher;
import com.ralrerix.concur.cloud.core.data.RowDataManager;
import com.ralrerix.concur.cloud.core.data.payload.DMLBatchUnmarshaller;
import com.ralrerix.concur.cloud.core.data.payload.PayLoadBuilderFactory;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A Table for use by Data Engine which corresponds to a Cloud service item resource. Each column in the table corresponds
 * to a field on the item resource.
 */
public class Table implements ICLTable
{
    // Row Data Access / Data Fetch
    private final ICLDataFetcher<ICLRow> m_dataFetcher;
    /**
     * Indexed like the table's columns; an entry is non-null only for a referenced column, and
     * such columns are read through that fetcher instead of the current row.
     */
    private final ReferencedColumnFetcher[] m_referencedColumns;
    /**
     * Stays null until moveToNextRow succeeds, and becomes null again once the fetcher is
     * exhausted; getData on a non-referenced column and openCollectionAsTable dereference it.
     */
    private ICLRow m_currentRow = null;

    /**
     * Set by close and tested by checkClose.
     */
    private boolean m_isClosed = false;

    private final ILogger m_log;

    //Obtains payload builder
    private PayLoadBuilderFactory m_payloadBuilder;

    //Endpoint parameters for DML requests
    private Map<String,String> m_dmlEndPointParam = new HashMap<>();

    /**
     * Passed to the CLDMLRequestBuilder built in onStartDMLBatch: true for INSERT, false for
     * UPDATE or DELETE, and left unchanged for any other DML type.
     */
    private boolean m_useListEndPoint = false;

    /**
     * A per-row copy of the CRUD API's required column names. writeData and updateRequiredColumns
     * remove entries, and anything left when the row is finished raises REQUIREDCOLUMNS_ERR.
     */
    private List<String> m_columnRequirements;

    // Names of columns written as null in the current row.
    private List<String> m_nullColumns = new ArrayList<>();

    // If row is deleted, Created or Updated.
    private Boolean ifRowDeleted = false;
    /**
     * These flags are set only after a successful non-batched send and are reported by
     * rowInserted, rowUpdated and rowDeleted.
     */
    private Boolean ifRowCreated = false;
    private Boolean ifRowUpdated = false;

    /**
     * Query parameters for the current row, filled only when the CRUD API uses the QUERY parameter
     * format.
     */
    private Map<String,String> m_dmlQueryParams = new HashMap<>();

    /**
     * Set in onStartDMLBatch; most DML steps act only when it is an MTableMetadata.
     */
    private ICLTableMetadata m_metadata;

    private List<String> m_cachedData;

    /**
     * Accumulates requests when the CRUD API has a batch transform rule; replaced at each
     * onStartDMLBatch.
     */
    private DMLBatchUnmarshaller m_dmlBatchUnmarshaller;
    /**
     * Counts the requests appended since the last forced batch send; compared against the
     * connection's batch operations limit.
     */
    private int m_BatchOperations= 0;

    /**
     * This is the constructor for tables where readers will be used.
     * @param in_dataFetcher - A data fetcher used to get data for this table if it's readable.
     */
    public Table(ICLDataFetcher<ICLRow> in_dataFetcher, ReferencedColumnFetcher[] in_referencedColumns, ILogger in_log)
    {
        // Both arguments are checked with checkNotNull, so null fails here with a
        // NullPointerException instead of at the first read.
        m_dataFetcher = Preconditions.checkNotNull(in_dataFetcher);
        m_referencedColumns = Preconditions.checkNotNull(in_referencedColumns);
        m_log = in_log;

    }

    /**
     * Builds a list-mode fetcher from a template request builder, plus one referenced-column slot
     * per column.
     */
    public Table(MTableMetadata in_metaData, CLDataRequestBuilder in_templateRequest, IWarningListener in_warningListener) throws ErrorException
    {
        this(createDataFetcher(in_metaData, in_templateRequest),
             createReferencedColumns(in_metaData, in_warningListener), in_metaData.getConnContext().getLog());
    }


    /**
     * Builds a fetcher for a single item endpoint, whose endpoint values are keyed by column
     * index.
     */
    public Table(MTableMetadata in_metaData, CLDataRequest in_request, Map<Integer, String> in_itemEndpointValues, IWarningListener in_warningListener) throws ErrorException
    {
        this(createDataFetcher(in_metaData, in_request, in_itemEndpointValues),
            createReferencedColumns(in_metaData, in_warningListener), in_metaData.getConnContext().getLog());
    }

    /**
     * Uses a pushdown table builder; the fetcher is in list mode unless the builder's next
     * endpoint is an item.
     */
    public Table(MTableMetadata in_metaData, CorePassdownTableBuilder in_tableBuilder, IWarningListener in_warningListener) throws ErrorException
    {
        this(createDataFetcher(in_metaData, in_tableBuilder),
             createReferencedColumns(in_metaData, in_warningListener), in_metaData.getConnContext().getLog());
    }


    @Override
    public void close() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);
        // The fetcher is closed before the flag is set, so if fetcher close throws, the table is
        // not marked closed.
        m_dataFetcher.close();
        m_isClosed = true;
    }

    @Override
    public boolean getData(int in_column, long in_offset, long in_maxSize, DataWrapper in_dataWrapper)
        throws ErrorException
    {
        checkClose();
        // A referenced column receives the data fetcher itself, so its value does not depend on
        // m_currentRow. The boolean result of either path is passed straight back to the caller.
        if (m_referencedColumns[in_column] != null) {
            return m_referencedColumns[in_column].getData(m_dataFetcher, in_offset, in_maxSize, in_dataWrapper);
        }
        return m_currentRow.getData(in_column, in_offset, in_maxSize, in_dataWrapper, m_log);
    }

    @Override
    public ICLCollectionTable openCollectionAsTable(CLIdentifier in_collectionKey, ChildTable in_parentTable)
        throws ErrorException
    {
        checkClose();
        return m_currentRow.openCollectionAsTable(in_collectionKey, in_parentTable, m_log);
    }

    @Override
    public boolean moveToNextRow() throws ErrorException
    {
        checkClose();
        // getNext returning null ends iteration; m_currentRow is then null, so reads must not
        // follow a false result.
        m_currentRow = m_dataFetcher.getNext();
        return m_currentRow != null;
    }

    /**
     * This method get called whenever a DML operation is triggered by Query Engine. This function initialize key data member for this batch of operation.
     * i.e. DML Request Builder (parameters from MDEF), payload Builder (Serializer and Deserializer)
     */
    @Override
    public void onStartDMLBatch(DSIExtJResultSet.DMLType in_type, long in_numRowsAffected, ICLTableMetadata in_metadata)  throws ErrorException{

        m_metadata = in_metadata;
        m_dmlType = in_type;
        // The caller's starting count is kept and incremented once for each successful non-batched
        // send.
        m_numRowsAffected = in_numRowsAffected;

        if (DSIExtJResultSet.DMLType.INSERT.equals(m_dmlType))
        {
            m_useListEndPoint = true;
        }
        else if (DSIExtJResultSet.DMLType.UPDATE.equals(m_dmlType) || DSIExtJResultSet.DMLType.DELETE.equals(m_dmlType) )
        {
            m_useListEndPoint = false;
        }

        //Initialize the DML Request builder, this object carries all needed parameters to trigger a DML operation and serializer & deserializer for DML payloads.
        if(m_metadata instanceof MTableMetadata)
        {
            m_DMLRequestBuilder = new CLDMLRequestBuilder((MTableMetadata) m_metadata, m_useListEndPoint);
            //Create payload builder.
            m_payloadBuilder = Preconditions.checkNotNull(m_metadata.getConnContext().getPayLoadBuilderFactory());

        }
        m_dmlBatchUnmarshaller = m_metadata.getConnContext().createDMLBatchUnmarshaller();
    }

    @Override
    public void onStartRowUpdate(){
        // Reset the row updated flag.
        ifRowUpdated = false;
        // Copied so that removals during writeData do not alter the CRUD API's own list.
        m_columnRequirements = new ArrayList<>(  m_DMLRequestBuilder.getCrudApi(m_dmlType).getColumnRequirements());
        m_nullColumns.clear();
        // The endpoint parameter map is not cleared here; it is cleared at the end of
        // onFinishRowUpdate and deleteRow.
        m_dmlQueryParams.clear();
        //Reset the payload builder to clear temporary data from the last operation.
        if( m_payloadBuilder != null &&  m_metadata instanceof MTableMetadata){
            m_payloadBuilder.reset((MTableMetadata) m_metadata, m_DMLRequestBuilder.getCrudApi(m_dmlType),m_dmlType);
        }
    }

    /**
     * Collects the written column value as an endpoint parameter, a query parameter or payload data,
     * depending on the parameter format of the DML API.
     * @return always false
     * @throws ErrorException
     */
    @Override
    public boolean writeData(int in_column, DataWrapper in_data, long in_offset,
                             boolean in_isDefault) throws ErrorException{
        LogUtilities.logFunctionEntrance(m_log);
        // Null values are only recorded. They are not sent and are not removed from the
        // requirements, so a required column written as null stays listed and fails the row in
        // onFinishRowUpdate.
        if(in_data.isNull() && m_metadata instanceof MTableMetadata)
        {
            m_nullColumns.add(((MTableMetadata)m_metadata).getColumns().get(in_column).getName());
        }
        if(!in_data.isNull() && m_metadata instanceof MTableMetadata)
        {
            ICLColumnMetadata columnMetadata =   ((MTableMetadata)m_metadata).getColumns().get(in_column);

            Boolean allowPkInPayload = m_DMLRequestBuilder.getCrudApi(m_dmlType).getPayloadInfo().getAllowPkFlag();
            CLPrimaryKey primarykey =  ((MTableMetadata)m_metadata).getPrimaryKey();
            Boolean isPrimaryKey =  false;
            //find out whether the column is in the primary key
            if(null != primarykey)
            {
                // The match ignores case and the loop does not stop at the first hit; the result
                // is the same either way.
                for (CLPrimaryKey.PKColumn primaryKeyColumn : primarykey.getColumns())
                {
                    if(primaryKeyColumn.getName().equalsIgnoreCase(columnMetadata.getName()))
                    {
                        isPrimaryKey = true;

                    }
                }
            }

            //Check Row API parameter format.
            if( m_DMLRequestBuilder.getCrudApi(m_dmlType).getParameterFormat().equals(CLCrudApi.AccessApiParameterFormat.URL))
            {
                // In URL format, every non-null written value becomes an endpoint parameter keyed
                // by the column's query mapping, whatever its column kind.
                m_dmlEndPointParam.put(columnMetadata.getQueryMapping(), in_data.getObject().toString());
            }
            else if(m_DMLRequestBuilder.getCrudApi(m_dmlType).getParameterFormat().equals(CLCrudApi.AccessApiParameterFormat.QUERY))
            {
                // Non-endpoint columns and primary keys allowed in the payload go to query parameters, the rest to endpoint parameters.
                if((m_referencedColumns[in_column] == null && !((MTableMetadata)m_metadata).getItemEndpointColumns().contains(in_column)) || (allowPkInPayload && isPrimaryKey))
                {
                        m_dmlQueryParams.put(columnMetadata.getQueryMapping(),in_data.getObject().toString());
                }
                else
                {
                    // Referenced columns and item endpoint columns land here unless the API allows
                    // primary keys in the payload and this column is one.
                    m_dmlEndPointParam.put(columnMetadata.getQueryMapping(), in_data.getObject().toString());
                }
            }
            else
            {
                //If the column is non-nested id and pass it by payload. Or if the column is nested id and it is in the primary key
                if((m_referencedColumns[in_column] == null && !((MTableMetadata)m_metadata).getItemEndpointColumns().contains(in_column))
                    || (allowPkInPayload && isPrimaryKey))
                {
                    // The payload name is the pushdown mapping if it is non-empty, otherwise the
                    // query mapping, and finally the column name. For example, a column with empty
                    // pushdown and query mappings is written under its own name.
                    String columnName = null;
                    if(((MTableMetadata)m_metadata).getItemEndpointColumns().contains(in_column))
                    {
                        if(allowPkInPayload && isPrimaryKey)
                        {
                            columnName = (columnMetadata.getColumnPushdownMapping().isEmpty())? columnMetadata.getQueryMapping() : columnMetadata.getColumnPushdownMapping();
                        }else
                        {
                            columnName = columnMetadata.getPath().getPathItemResult();
                        }
                    }else
                    {
                        columnName = (columnMetadata.getColumnPushdownMapping().isEmpty())? columnMetadata.getQueryMapping() : columnMetadata.getColumnPushdownMapping();
                    }
                    if(columnName.isEmpty())
                    {
                        columnName = columnMetadata.getName();
                    }

                    // The column's root data path wins; an empty one falls back to the CRUD API's
                    // data path.
                    String dataPath = columnMetadata.getPath().getRootDataPath();

                    if(dataPath.isEmpty())
                    {
                        dataPath =  m_DMLRequestBuilder.getCrudApi(m_dmlType).getDataPath();
                    }
                    m_payloadBuilder.write(columnName, in_data, dataPath, null, columnMetadata);
                }
                else
                {
                    //put end point param
                    m_dmlEndPointParam.put(columnMetadata.getQueryMapping(),in_data.getObject().toString());
                }
            }
            //if the column is required remove from required list
            Iterator<String> it = m_columnRequirements.listIterator();
            // Every requirement entry that matches the written column name, ignoring case, is
            // removed, duplicates included. Only non-null writes reach this point.
            while(it.hasNext())
            {
                String columnNameIt = it.next();
                if(columnMetadata.getName().equalsIgnoreCase(columnNameIt))
                {
                    it.remove();
                }
            }
        }
        return false;
    }


    @Override
    public void onFinishRowUpdate() throws ErrorException
    {
        checkClose();
        // The endpoint map is handed to the fetcher before updateDMLItemEnpointParams runs. That
        // method skips keys already present, so entries placed here are not overwritten by
        // current-row values.
        m_dataFetcher.getLastParameters(m_dmlEndPointParam);
        updateDMLItemEnpointParams();

        ifRowCreated = false;
        // Both flags are cleared first, so they end up true only if this row's request is actually
        // sent successfully.
        ifRowUpdated = false;

        CLDataRequestBuilder requestBuilder  = m_DMLRequestBuilder.buildDataRequestBuilder(m_dmlType, m_dmlEndPointParam);
        // For QUERY format, missing required values are pulled from the current row before the
        // query parameters are attached.
        if(m_DMLRequestBuilder.getCrudApi(m_dmlType).getParameterFormat().equals(CLCrudApi.AccessApiParameterFormat.QUERY)){
            updateRequiredColumns();
            m_DMLRequestBuilder.setparameters(requestBuilder,m_dmlQueryParams);
            m_DMLRequestBuilder.buildRequest(requestBuilder);
        }
        //add payload info if payload format is body
        else if(m_DMLRequestBuilder.getCrudApi(m_dmlType).getParameterFormat().equals(CLCrudApi.AccessApiParameterFormat.BODY))
        {
            // updateRequiredColumns must run before serialize so that values it writes into the
            // payload builder appear in the body.
            updateRequiredColumns();
            String payLoad = m_payloadBuilder.serialize(m_DMLRequestBuilder.getCrudApi(m_dmlType).getPayloadInfo().getCleanFlag());
            m_DMLRequestBuilder.buildRequest(requestBuilder);
            m_DMLRequestBuilder.setbody(payLoad);
        }
        else
        {
            // For URL format, required columns are not filled from the row, so any that were not
            // written remain and trigger the error below.
            m_DMLRequestBuilder.buildRequest(requestBuilder);
        }
        m_DMLRequestBuilder.addDMLHeaders(m_DMLRequestBuilder.getCrudApi(m_dmlType));
        // The substring strips the brackets that List.toString adds; for example, [id, name]
        // becomes "id, name" in the message. The error is raised before anything is sent or
        // queued.
        if(!m_columnRequirements.isEmpty())
        {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.REQUIREDCOLUMNS_ERR,
                                                                   m_columnRequirements.toString().substring(1,
                                                                                                             m_columnRequirements
                                                                                                                 .toString().length()
                                                                                                             - 1));
        }

        // With a batch transform rule, the request is queued instead of sent. If the queue already
        // holds the limit, it is flushed first. With a limit of 3, rows one to three are appended
        // (count 3); the fourth row forces a send (count 0), then is appended (count 1). Batched
        // rows do not set flags or increment m_numRowsAffected.
        if(!m_DMLRequestBuilder.getCrudApi(m_dmlType).getBatchTransformRule().equals("")){
            if(m_BatchOperations == m_metadata.getConnContext().getMetadata().getBatchOpsLimit()){
                performBatchOperation(true);
            }
            performBatchOperation(false);
        }else if(m_DMLRequestBuilder.sendRequest())
        {
            if(m_dmlType.equals(DSIExtJResultSet.DMLType.INSERT))
            {
                ifRowCreated = true;
            }
            else if(m_dmlType.equals(DSIExtJResultSet.DMLType.UPDATE))
            {
                ifRowUpdated = true;
            }
            m_numRowsAffected++;
        }
        // Clearing the per-row state here keeps values from leaking into the next row's request.
        m_dmlEndPointParam.clear();
        m_columnRequirements.clear();
        m_dmlQueryParams.clear();
    }

    @Override
    public void onFinishDMLBatch() throws ErrorException {
        // Sends whatever is still queued at the end of the batch.
        if(!m_DMLRequestBuilder.getCrudApi(m_dmlType).getBatchTransformRule().equals("")){
            performBatchOperation(true);
        }
        ifRowDeleted = false;
        ifRowCreated = false;
        ifRowUpdated = false;
    }

    @Override
    public void deleteRow() throws ErrorException
    {
        // A delete is built and sent per row without writeData calls, so requirements are reset
        // here, not in onStartRowUpdate.
        checkClose();
        ifRowDeleted = false;
        m_nullColumns.clear();
        m_columnRequirements = new ArrayList<>(  m_DMLRequestBuilder.getCrudApi(m_dmlType).getColumnRequirements());

        // Endpoint parameters come from the fetcher and from the current row's item endpoint
        // columns.
        m_dataFetcher.getLastParameters(m_dmlEndPointParam);
        updateDMLItemEnpointParams();

        CLDataRequestBuilder requestBuilder  = m_DMLRequestBuilder.buildDataRequestBuilder(m_dmlType, m_dmlEndPointParam);
        //add payload info if rule is body
        if(m_DMLRequestBuilder.getCrudApi(m_dmlType).getParameterFormat().equals(CLCrudApi.AccessApiParameterFormat.BODY))
        {
            // The payload builder is reset here because no onStartRowUpdate precedes a delete. The
            // body is attached only when the API method is POST or PUT.
            m_payloadBuilder.reset((MTableMetadata) m_metadata, m_DMLRequestBuilder.getCrudApi(m_dmlType),m_dmlType);
            updateRequiredColumns();
            m_DMLRequestBuilder.buildRequest(requestBuilder);
            m_DMLRequestBuilder.addDMLHeaders(m_DMLRequestBuilder.getCrudApi(m_dmlType));

            if( (m_DMLRequestBuilder.getCrudApi(m_dmlType).getMethod() == HttpType.POST ||
                m_DMLRequestBuilder.getCrudApi(m_dmlType).getMethod() == HttpType.PUT) &&
                m_metadata instanceof MTableMetadata)
            {
                m_DMLRequestBuilder.setbody(m_payloadBuilder.serialize(m_DMLRequestBuilder.getCrudApi(m_dmlType).getPayloadInfo().getCleanFlag()));
            }
        }
        else if(m_DMLRequestBuilder.getCrudApi(m_dmlType).getParameterFormat().equals(CLCrudApi.AccessApiParameterFormat.QUERY)){

            updateRequiredColumns();
            m_DMLRequestBuilder.setparameters(requestBuilder,m_dmlQueryParams);
            m_DMLRequestBuilder.buildRequest(requestBuilder);
        }
        else
        {
            m_DMLRequestBuilder.buildRequest(requestBuilder);
        }

        // Same batching rule as in onFinishRowUpdate: flush at the limit, then queue this request.
        if(!m_DMLRequestBuilder.getCrudApi(m_dmlType).getBatchTransformRule().equals("")){
            if(m_BatchOperations == m_metadata.getConnContext().getMetadata().getBatchOpsLimit()){
                performBatchOperation(true);
            }
            performBatchOperation(false);
        }else if(m_DMLRequestBuilder.sendRequest())
        {
            ifRowDeleted = true;
            m_numRowsAffected++;
        }

        m_dmlEndPointParam.clear();
        m_dmlQueryParams.clear();
        m_columnRequirements.clear();
    }

    //Prepares the column requirements and the payload builder for a new row to be inserted
    @Override
    public void appendRow() throws ErrorException{
        // Starts an insert row: clears null column tracking, copies the required columns and
        // resets the payload builder.
        ifRowCreated = false;
        m_nullColumns.clear();
        m_columnRequirements = new ArrayList<>(  m_DMLRequestBuilder.getCrudApi(m_dmlType).getColumnRequirements());
        //Reset the payload builder to clear temporary data from the last operation.
        if( m_payloadBuilder != null &&  m_metadata instanceof MTableMetadata){
            m_payloadBuilder.reset((MTableMetadata) m_metadata, m_DMLRequestBuilder.getCrudApi(m_dmlType),m_dmlType);
        }
    }

    @Override
    public boolean rowDeleted(){
        // Reflects only the last non-batched send; cleared again by onFinishDMLBatch.
        return ifRowDeleted;
    }

    @Override
    public boolean rowInserted(){
        return ifRowCreated;
    }

    @Override
    public boolean rowUpdated(){
        return ifRowUpdated;
    }

    /**
     * onStartDMLBatch replaces this builder whenever its metadata is an MTableMetadata.
     */
    public void setDMLRequestBuilder(CLDMLRequestBuilder in_DmlReqestBuilder){
        this.m_DMLRequestBuilder = in_DmlReqestBuilder;
    }

    public CLDMLRequestBuilder getDMLRequestBuilder(){
        return m_DMLRequestBuilder;
    }

    /**
     * Only UPDATE and DELETE target an existing row, so only they take item endpoint values from
     * the current row. For each item endpoint column, a value is added unless its key is already
     * present, getData returns true, or the value is null. One DataWrapper is reused across
     * columns.
     */
    private void updateDMLItemEnpointParams() throws ErrorException{
        if((m_dmlType == DSIExtJResultSet.DMLType.UPDATE || m_dmlType == DSIExtJResultSet.DMLType.DELETE) && m_metadata instanceof MTableMetadata){
            DataWrapper dWrapper = new DataWrapper();
            for (Integer it : ((MTableMetadata)m_metadata).getItemEndpointColumns()) {
                if(m_dmlEndPointParam.containsKey(((ICLColumnMetadata)((MTableMetadata)m_metadata).getColumns().get(it)).getQueryMapping()))
                {
                    continue;
                }
                if(getData(it, 0, -1, dWrapper) || dWrapper.isNull()){
                    continue;
                }
                m_dmlEndPointParam.put(((ICLColumnMetadata)((MTableMetadata)m_metadata).getColumns().get(it)).getQueryMapping(),dWrapper.getObject().toString());
            }
        }
    }

    /**
     * For UPDATE and DELETE, each still-required column not written by the client is taken from
     * the current row and added to the payload or query parameters. Every entry is removed from
     * m_columnRequirements as it is visited, except columns written as null, which stay listed.
     */
    private void updateRequiredColumns() throws ErrorException{
        // Does nothing for INSERT, an empty requirement list, or metadata that is not
        // MTableMetadata.
        if((m_dmlType == DSIExtJResultSet.DMLType.UPDATE || m_dmlType == DSIExtJResultSet.DMLType.DELETE) && !m_columnRequirements.isEmpty() && m_metadata instanceof MTableMetadata){
            List<String> endPointColumns = ((MTableMetadata)m_metadata).getItemEndpointColumnNames();
            Iterator<String> iterator = m_columnRequirements.listIterator();
            while (iterator.hasNext()) {
                String column = iterator.next().toString();
                // Columns written as null are kept in the list, which makes onFinishRowUpdate
                // raise REQUIREDCOLUMNS_ERR for them.
                if(m_nullColumns.stream().anyMatch(column::equalsIgnoreCase)){
                    continue;
                }
                // The entry is removed before the checks below, so a skipped endpoint column or an
                // unknown name no longer counts as missing.
                iterator.remove();
                // Item endpoint columns are skipped unless primary keys are allowed in the
                // payload.
                if(endPointColumns.stream().anyMatch(column::equalsIgnoreCase) && !m_DMLRequestBuilder.getCrudApi(m_dmlType).getPayloadInfo().getAllowPkFlag()){
                    continue;
                }
                ICLColumnMetadata columnMetadata =   ((MTableMetadata)m_metadata).getColumnByName(column);
                if(columnMetadata == null){
                    continue;
                }
                String paramname = columnMetadata.getColumnPushdownMapping().isEmpty()? columnMetadata.getQueryMapping() : columnMetadata.getColumnPushdownMapping();
                if(paramname.isEmpty())
                {
                    paramname =  columnMetadata.getName();
                }
                String dataPath = columnMetadata.getPath().getRootDataPath();
                if(dataPath.isEmpty())
                {
                    dataPath =  m_DMLRequestBuilder.getCrudApi(m_dmlType).getDataPath();
                }
                DataWrapper dWrapper = new DataWrapper();
                // The column index is found by position in the column list and read through
                // getData, which needs a current row for non-referenced columns.
                int columnindex = ((MTableMetadata)m_metadata).getColumns().indexOf(columnMetadata);
                getData(columnindex, 0, -1, dWrapper);
                if(m_DMLRequestBuilder.getCrudApi(m_dmlType).getParameterFormat().equals(CLCrudApi.AccessApiParameterFormat.BODY)){
                    m_payloadBuilder.write(paramname, dWrapper, dataPath,new HashMap<>(),columnMetadata);
                }else if(m_DMLRequestBuilder.getCrudApi(m_dmlType).getParameterFormat().equals(CLCrudApi.AccessApiParameterFormat.QUERY)){
                    // QUERY format adds only non-null values, while BODY format writes the wrapper
                    // even when it holds null.
                    if(dWrapper.getObject()!=null)
                    {
                        m_dmlQueryParams.put(paramname,dWrapper.getObject().toString());
                    }
                }
            }
        }
    }

    private void checkClose()
    {
        // Throws an unchecked exception instead of ErrorException, so callers do not declare it.
        if (m_isClosed) {
            throw new RuntimeException("Table is already closed.");
        }
    }

    private static ICLDataFetcher<ICLRow> createDataFetcher(MTableMetadata in_metaData,
                                                            CorePassdownTableBuilder in_tableBuilder) throws ErrorException
    {
        // The row manager is in list mode unless the builder's next endpoint is an item endpoint.
        return new CLDataFetcher<>(RowDataManager.create(in_metaData, !in_tableBuilder.getNextEndpointInfo().m_isItem),
                                   CLDataRequestSourceFactory.create(in_metaData, in_tableBuilder),
                                   in_metaData.getConnContext().getLog());
    }

    private static ICLDataFetcher<ICLRow> createDataFetcher(MTableMetadata in_metaData,
                                                            CLDataRequestBuilder in_requestBuilder) throws ErrorException
    {
        // Always list mode.
        return new CLDataFetcher<>(RowDataManager.create(in_metaData, true),
                                   CLDataRequestSourceFactory.create(in_metaData, in_requestBuilder),
                                   in_metaData.getConnContext().getLog());
    }



    /* Creates a data fetcher for an item endpoint. */
    private static ICLDataFetcher<ICLRow> createDataFetcher(MTableMetadata in_metaData, CLDataRequest in_request,  Map<Integer, String> in_itemEndpointValues)
        throws ErrorException
    {
        return new CLItemEndpointFetcher(in_metaData, in_request, in_itemEndpointValues);
    }

    private static ReferencedColumnFetcher[] createReferencedColumns(MTableMetadata in_metaData, IWarningListener in_warningListener) throws ErrorException
    {
        List<ICLColumnMetadata> columns = in_metaData.getColumns();

        // Sized to the column count so that array indexes match column indexes; non-referenced
        // columns keep a null entry, which getData and writeData test.
        ReferencedColumnFetcher[] result = new ReferencedColumnFetcher[columns.size()];

        for (int i = 0; i < columns.size(); i++)
        {
            ICLColumnMetadata currCol = columns.get(i);
            if (currCol.isReferencedColumn())
            {
                result[i] = createReferencedColumn(currCol, in_warningListener);
            }
        }

        return result;
    }

    private static ReferencedColumnFetcher createReferencedColumn(ICLColumnMetadata in_column, IWarningListener in_warningListener) throws ErrorException
    {
        CLSqlType typeInfo = in_column.getTypeInfo();
        int type = typeInfo.getType();
        String paramKey = in_column.getSvcReqParamReferencedField();

        // Character types get a string fetcher, and other non-binary types a converting fetcher
        // that reports through the warning listener.
        if (TypeUtilities.isCharacterType(type))
        {
            return new ReferencedStringColumnFetcher(paramKey, type);
        }
        else if (TypeUtilities.isBinaryType(type))
        {
            throw new RuntimeException("NOT YET IMPLEMENTED");
        }
        else
        {
            // Default to a generic converting fetcher.
            return new ConvertingReferencedColumnFetcher(paramKey, typeInfo, in_warningListener);
        }
    }


    //DML Request Builder
    private CLDMLRequestBuilder m_DMLRequestBuilder;
    /**
     * Set for each batch by onStartDMLBatch and used to pick the CRUD API on every DML step.
     */
    private DSIExtJResultSet.DMLType m_dmlType;
    private long m_numRowsAffected;

    /**
     * When forced, the unmarshaller's accumulated request replaces the builder's request and is
     * sent, and the counter returns to zero. The send result is not checked. Otherwise, the
     * current built request is appended using the batch transform rule and the endpoint's batch
     * setting, and the counter goes up by one.
     */
    private void performBatchOperation(boolean in_forced) throws ErrorException{
        if(in_forced){
            m_DMLRequestBuilder.setRequest(m_dmlBatchUnmarshaller.getrequest());
            m_DMLRequestBuilder.sendRequest();
            m_BatchOperations = 0;
        }else{
            m_dmlBatchUnmarshaller.appendRequest(m_DMLRequestBuilder.getCrudApi(m_dmlType).getBatchTransformRule(),m_DMLRequestBuilder.getRequest(),m_DMLRequestBuilder.getCrudApi(m_dmlType).getEndpoint().getBatch());
            m_BatchOperations++;
        }
    }
}
