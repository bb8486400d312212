/*
 * Supplies default ICLDatasource behaviour: each factory method returns a new core factory or
 * builder made from the context or metadata it receives, so a subclass overrides only the parts
 * its REST service does differently. It also keeps the logger fixed at construction and the
 * MetadataDefinition given to setMetadata, which subclasses read through getMetadata.
 */
package com.ralrerix.concur.cloud.core.rest.datasource;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.CLConnectionContext;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.authentication.CLAuthFactory;
import com.ralrerix.concur.cloud.core.authentication.ICLAuthenticator;
import com.ralrerix.concur.cloud.core.commons.BrandingPreferences;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataResponse;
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
import com.ralrerix.concur.cloud.core.dataengine.table.CorePassdownTableBuilder;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.concur.cloud.core.dataengine.table.ProjectionViewTableBuilder;
import com.ralrerix.concur.cloud.core.dataengine.table.VirtualTableBuilder;
import com.ralrerix.concur.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.concur.cloud.core.exceptions.CLExceptionHandlerFactory;
import com.ralrerix.concur.cloud.core.handler.CLPageHandler;
import com.ralrerix.concur.cloud.core.handler.ICLPageHandler;
import com.ralrerix.concur.cloud.core.view.CLViewFactory;
import com.ralrerix.concur.dsi.core.impl.DSILogger;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.exceptions.ErrorException;

/**
 * Abstract implementation of {@link ICLDatasource}. Only implement methods that are common across all know
 * implementations.
 * 
 */
public abstract class CLDatasource implements ICLDatasource {

    /** logger */
    protected final ILogger m_log;

    /** MDEF */
    private MetadataDefinition m_metadata;

    /**
     * The no-argument constructor logs to the file named by BrandingPreferences, while the other
     * constructor uses a logger the caller supplies.
     */
    protected CLDatasource() {
        m_log = new DSILogger(BrandingPreferences.getInstance().getLogFileName());
    }

    protected CLDatasource(ILogger in_log) {
        m_log = in_log;
    }

    @Override
    public ICLPageHandler createPageHandler(ILogger in_logger, CLPagination in_pagination) {
        // hasMorePageImpl is true only for a null response, so any received response reports no
        // further page, and updatePagingImpl leaves the request builder unchanged; a paged service
        // needs an override.
        return new CLPageHandler() {

            @Override
            public boolean hasMorePageImpl(CLDataResponse<?> in_res) {
                return (in_res == null);
            }

            @Override
            public void updatePagingImpl(CLDataResponse<?> in_res, CLDataRequestBuilder in_req, boolean in_isInitialCall) {
                return;
            }
        };
    }

    @Override
    public CLExceptionHandlerFactory createExceptionHandlerFactory(ICLConnectionContext in_context) {
        return new CLExceptionHandlerFactory(in_context);
    }

    @Override
    public CLURIBuilderFactory createURIBuilderFactory(ICLConnectionContext in_context) throws ErrorException {
        return new CLURIBuilderFactory(in_context);
    }

    @Override
    public CLMarshallerFactory createMarshallerFactory(ICLConnectionContext in_context) {
        return new CLMarshallerFactory(in_context);
    }

    @Override
    public PayLoadBuilderFactory createPayLoadBuilderFactory(ICLConnectionContext in_context) {
        return new PayLoadBuilderFactory(in_context);
    }

    @Override
    public DMLBatchUnmarshaller createDMLBatchUnmarshaller(ICLConnectionContext in_context) {
        return new DMLBatchUnmarshaller(in_context);
    }

    /**
     * The authenticator type is chosen by CLAuthFactory from the connection context rather than
     * fixed here.
     */
    @Override
    public ICLAuthenticator createAuthenticator(CLConnectionContext in_context) throws ErrorException {
        return CLAuthFactory.create(in_context);
    }

    /**
     * The three overloads pick a builder by metadata type: MTableMetadata gets the core passdown
     * builder, and virtual tables and projection views each get their own builder.
     */
    @Override
    public ICLTableBuilder createTableBuilder(MTableMetadata in_metadata, IWarningListener in_warningListener) {
        return new CorePassdownTableBuilder(in_metadata, in_warningListener);
    }

    @Override
    public ICLTableBuilder createTableBuilder(CLVirtualTable in_metadata, IWarningListener in_warningListener) {
        return new VirtualTableBuilder(in_metadata, in_warningListener);
    }

    @Override
    public ICLTableBuilder createTableBuilder(CLProjectionViewMetadata in_metadata,
            IWarningListener in_warningListener) {
        return new ProjectionViewTableBuilder(in_metadata, in_warningListener);
    }

    @Override
    public CLViewFactory createViewFactory(ICLConnectionContext in_context) {
        return new CLViewFactory(in_context);
    }

    /**
     * Makes no view changes by default; a subclass overrides this to adjust view instances through
     * the context.
     */
    @Override
    public void initializeViews(ICLConnectionContext in_context) {
        return;
    }

    @Override
    public CLProcedureFactory createProcedureFactory(ICLConnectionContext in_context) {
        return new CLProcedureFactory(in_context);
    }

    @Override
    public CLSimplePluginStoredProcedureFactory createSimplePluginProcedureFactory(ICLConnectionContext in_context,
            MStoredProcedureMetadata in_metadata) throws ErrorException {
        // Unlike most factories here, this one also receives the stored procedure's metadata, and
        // the method declares ErrorException.
        return new CLSimplePluginStoredProcedureFactory(in_context, in_metadata);
    }

    @Override
    public RequestBodyBuilderFactory createRequestBodyFactory(byte[] in_body, String in_transformRule) {
        // Needs no connection context: the factory receives only the body bytes and the transform
        // rule.
        return new RequestBodyBuilderFactory(in_body, in_transformRule);
    }

    @Override
    public TransformErrorCodeFactory createTransformErrorCodeFactory(ICLConnectionContext in_context,
                                                                     CLErrorStatus in_status,
                                                                     String in_errorCodeTransformRule) {
        return new TransformErrorCodeFactory(in_context, in_status, in_errorCodeTransformRule);
    }

    @Override
    public ILogger getLogger() {
        return m_log;
    }

    @Override
    public void setMetadata(MetadataDefinition in_metadata) {
        // Null is rejected with a NullPointerException, so the stored metadata is null only if
        // this was never called.
        m_metadata = Preconditions.checkNotNull(in_metadata);
    }

    /**
     * Subclasses must make sure setMetadata has run first; before that, this returns null.
     */
    protected MetadataDefinition getMetadata() {
        return m_metadata;
    }
}
