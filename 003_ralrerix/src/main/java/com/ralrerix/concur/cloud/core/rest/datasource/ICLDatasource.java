package com.ralrerix.concur.cloud.core.rest.datasource;

import com.ralrerix.concur.cloud.core.CLConnectionContext;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.authentication.ICLAuthenticator;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.concur.cloud.core.data.CLMarshallerFactory;
import com.ralrerix.concur.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.concur.cloud.core.data.RequestBodyBuilderFactory;
import com.ralrerix.concur.cloud.core.data.TransformErrorCodeFactory;
import com.ralrerix.concur.cloud.core.data.payload.DMLBatchUnmarshaller;
import com.ralrerix.concur.cloud.core.data.payload.PayLoadBuilderFactory;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLVirtualTable;
import com.ralrerix.concur.cloud.core.dataengine.procedure.CLProcedureFactory;
import com.ralrerix.concur.cloud.core.dataengine.procedure.CLSimplePluginStoredProcedureFactory;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.concur.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.concur.cloud.core.exceptions.CLExceptionHandlerFactory;
import com.ralrerix.concur.cloud.core.handler.ICLPageHandler;
import com.ralrerix.concur.cloud.core.view.CLViewFactory;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.exceptions.ErrorException;

/**
 * Central commonality to different data sources. For instance, different partners may has different RESTFUL
 * "standards" that need to be implemented. This interface provides the ability to handle differences in the
 * protocol, authentication and even metadata formats. Subclass implementations have the opportunity to take
 * an existing implementation, override or add factory methods as needed.
 * 
 */
public interface ICLDatasource {

    /**
     * Authenticator creation.
     * 
     * @param in_context {@link CLConnectionContext}
     * @return {@link ICLAuthenticator}
     * @throws ErrorException
     */
    public ICLAuthenticator createAuthenticator(CLConnectionContext in_context) throws ErrorException;

    /**
     * Creates the paginator for dealing with server side portion of query.
     * 
     * @param in_log {@link ILogger}
     * @param in_pagination {@link CLPagination}
     * @return {@link ICLPageHandler}
     */
    public ICLPageHandler createPageHandler(ILogger in_log, CLPagination in_pagination);

    /**
     * Exception handler creation. Derived classes would override in order to iron out unique
     * differences across implementations. For instance, how to extract information from query
     * results on providers that multiplex error/results paths.
     * 
     * @param in_context {@link ICLConnectionContext}
     * @return {@link CLExceptionHandlerFactory}
     */
    public CLExceptionHandlerFactory createExceptionHandlerFactory(ICLConnectionContext in_context);

    /**
     * URI resource builder.
     * 
     * @param in_context {@link ICLConnectionContext}
     * @return {@link CLURIBuilderFactory}
     * @throws ErrorException
     */
    public CLURIBuilderFactory createURIBuilderFactory(ICLConnectionContext in_context) throws ErrorException;

    /**
     * Data marshaller.
     * 
     * @param in_context {@link ICLConnectionContext}
     * @return {@link CLMarshallerFactory}
     */
    public CLMarshallerFactory createMarshallerFactory(ICLConnectionContext in_context);

    /**
     * Payload builder. Facilitates the need to publish data to remote end-points. For example, put, post,
     * insert, update, delete, truncate ... operations. This includes casting column values to their
     * necessary "wire" types.
     * 
     * @param in_context {@link ICLConnectionContext}
     * @return {@link PayLoadBuilderFactory}
     */
    public PayLoadBuilderFactory createPayLoadBuilderFactory(ICLConnectionContext in_context);

    /**
     * Unmarshal data.
     * 
     * @param in_context {@link ICLConnectionContext}
     * @return {@link DMLBatchUnmarshaller}
     */
    public DMLBatchUnmarshaller createDMLBatchUnmarshaller(ICLConnectionContext in_context);

    /**
     * Procedure factory.
     *
     * @param in_context {@link ICLConnectionContext}
     *
     * @return {@link CLProcedureFactory}
     */
    public CLProcedureFactory createProcedureFactory(ICLConnectionContext in_context);

    /**
     * Creation of table builder for query-func core passdown.
     * 
     * @param in_metadata {@link MTableMetadata}
     * @param in_warningListener
     * @return {@link ICLTableBuilder}
     */
    public ICLTableBuilder createTableBuilder(MTableMetadata in_metadata, IWarningListener in_warningListener);

    /**
     * Virtual table builder.
     * 
     * @param in_metadata {@link CLVirtualTable}
     * @param in_warningListener
     * @return {@link ICLTableBuilder}
     */
    public ICLTableBuilder createTableBuilder(CLVirtualTable in_metadata, IWarningListener in_warningListener);

    /**
     * Shapes a projection view.
     *
     * @param in_metadata {@link CLProjectionViewMetadata}
     * @param in_warningListener
     * @return {@link ICLTableBuilder} Builder for the projection view(s).
     */
    public ICLTableBuilder createTableBuilder(CLProjectionViewMetadata in_metadata, IWarningListener in_warningListener);

    /**
     * Create a view factory.
     * 
     * @param in_context {@link ICLConnectionContext}
     * @return {@link CLViewFactory}
     */
    public CLViewFactory createViewFactory(ICLConnectionContext in_context);

    /**
     * Datasource may have special requirements for certain view instances. Executing the implemenation will
     * provide the vendor with the ability to access the context and appropriately change the
     * specification/initialization of the referenced view instances.
     * 
     * @param in_context {@link ICLConnectionContext}
     */
    public void initializeViews(ICLConnectionContext in_context);

    /**
     * Each data source is recommended to have it's own logger.
     * 
     * @return {@link ILogger}
     */
    public ILogger getLogger();

    /**
     * Set datasource MDEF.
     * 
     * @param in_metadata {@link MetadataDefinition}
     */
    public void setMetadata(MetadataDefinition in_metadata);

    /**
     * Creates an instance of {@link CLSimplePluginStoredProcedureFactory} to be able to invoke a plugin stored procedure.
     * @param in_context
     * @param in_storedProcedure Stored Procedure to execute.
     * @throws ErrorException
     */
    public CLSimplePluginStoredProcedureFactory createSimplePluginProcedureFactory(ICLConnectionContext in_context,
                                                                                   MStoredProcedureMetadata in_storedProcedure) throws ErrorException;

    /**
     * Builds the factory that turns a raw request body and a transform rule into the outgoing
     * request body.
     */
    public RequestBodyBuilderFactory createRequestBodyFactory(byte[] in_body, String in_transformRequest);
    
    /**
     * Creates an instance of {@link TransformErrorCodeFactory} to transform the error code
     * @param in_context
     * @param in_error
     * @param in_sqlState
     */
    public TransformErrorCodeFactory createTransformErrorCodeFactory(ICLConnectionContext in_context,
                                                                     CLErrorStatus in_error,
                                                                     String in_sqlState);
}
