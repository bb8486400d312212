package com.ralrerix.square.cloud.core.rest.datasource;

import com.google.common.base.Preconditions;
import com.ralrerix.square.cloud.core.CLConnectionContext;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.authentication.CLAuthFactory;
import com.ralrerix.square.cloud.core.authentication.ICLAuthenticator;
import com.ralrerix.square.cloud.core.commons.BrandingPreferences;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.data.CLDataResponse;
import com.ralrerix.square.cloud.core.data.CLMarshallerFactory;
import com.ralrerix.square.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLVirtualTable;
import com.ralrerix.square.cloud.core.dataengine.procedure.CLProcedureFactory;
import com.ralrerix.square.cloud.core.dataengine.table.BaseTableBuilder;
import com.ralrerix.square.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.square.cloud.core.dataengine.table.ProjectionViewTableBuilder;
import com.ralrerix.square.cloud.core.dataengine.table.VirtualTableBuilder;
import com.ralrerix.square.cloud.core.exceptions.CLExceptionHandlerFactory;
import com.ralrerix.square.cloud.core.handler.CLPageHandler;
import com.ralrerix.square.cloud.core.handler.ICLPageHandler;
import com.ralrerix.square.cloud.core.view.CLViewFactory;
import com.ralrerix.square.dsi.core.impl.DSILogger;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.IWarningListener;
import com.ralrerix.square.support.exceptions.ErrorException;

/**
 * This is an abstract class of {@link ICLDatasource}
 * For any data source exists extending this abstract class.
 * 
 */
public abstract class CLDatasource implements ICLDatasource {
    /**
     * Final so the logger chosen at construction is the one every factory method and getLogger()
     * returns.
     */
    protected final ILogger m_log;
    private MetadataDefinition m_metadata;

    /**
     * Create a CLDataSource.
     */
    protected CLDatasource() {
        // Each instance built this way opens its own logger using the branding log file name; use
        // the ILogger constructor to share one.
        m_log = new DSILogger(BrandingPreferences.getInstance().getLogFileName());
    }

    /**
     * Create a CLDataSource and set log instance to avoid generating a new log instance.
     * 
     * @param log
     *            ILogger instance.
     */
    protected CLDatasource(ILogger log) {
        // The given logger is stored as is; a null here is not checked and getLogger() would
        // return null.
        m_log = log;
    }

    /**
     * Subclass can override this method to provide the overrided {@link CLPageHandler} to handle the pagination
     * paging.
     * 
     * @param logger
     *            {@link ILogger} instance
     * @param pagination
     *            the pagination metadata
     * 
     * @return Basic {@link CLPageHandler} instance if not override this method.
     */
    @Override
    public ICLPageHandler createPageHandler(ILogger logger, CLPagination pagination) {
        // A fresh anonymous handler is returned per call, so no paging state is shared between
        // callers.
        return new CLPageHandler() {
            // Returns true only before any response exists, so exactly one page is fetched: null
            // gives true, the first real response gives false.
            @Override
            public boolean hasMorePageImpl(CLDataResponse<?> resp) {
                // By default, it returns false from the first page, so no paging.
                return resp == null;
            }

            // Nothing to update since no second page is ever requested.
            @Override
            public void updatePagingImpl(CLDataResponse<?> resp, CLDataRequestBuilder builder, boolean pageChanged) {
                // Does nothing
            }
        };
    }

    /**
     * Subclass could add the overrided exception handlers into the {@link CLExceptionHandlerFactory} to
     * handle exception specially.
     * 
     * @param context
     *            Connection context instance
     * 
     * @return a new {@link CLExceptionHandlerFactory} instance if not override this method.
     */
    @Override
    public CLExceptionHandlerFactory createExceptionHandlerFactory(ICLConnectionContext context) {
        // Each call builds a new factory tied to the given context; subclasses override to
        // register custom handlers.
        return new CLExceptionHandlerFactory(context);
    }

    /**
     * Subclass could replace it with overrided {@link CLURIBuilderFactory} to provide special URIs as requirements.
     * 
     * @param context
     *            Connection context instance
     * 
     * @return a new {@link CLURIBuilderFactory} instance if not override this method.
     */
    @Override
    public CLURIBuilderFactory createURIBuilderFactory(ICLConnectionContext context) throws ErrorException {
        return new CLURIBuilderFactory(context);
    }

    /**
     * Subclass could replace it with overrided {@link CLMarshallerFactory} to provide special marshaller as
     * requirements.
     * 
     * @param context
     *            Connection context instance
     * 
     * @return a new {@link CLMarshallerFactory} instance if not override this method.
     */
    @Override
    public CLMarshallerFactory createMarshallerFactory(ICLConnectionContext context) {
        return new CLMarshallerFactory(context);
    }

    /**
     * Subclass could replace it with overrided {@link com.ralrerix.square.cloud.core.authentication.ICLAuthenticator}
     * to provide the overrided handler.
     * 
     * @param context
     *            Connection context instance
     * 
     * @return a new {@link com.ralrerix.square.cloud.core.authentication.ICLAuthenticator} instance if not override
     *         this method.
     */
    @Override
    public ICLAuthenticator createAuthenticator(CLConnectionContext context) throws ErrorException {
        // Delegates to CLAuthFactory, which picks the authenticator from the context; override for
        // custom authentication.
        return CLAuthFactory.create(context);
    }

    /**
     * This could only be used to handle the table creations for MTableMetadata.
     * 
     * @param meta
     *            {@link MTableMetadata} instance
     * @param diag
     *            {@link IWarningListener} instance
     * @return a new BaseTableBuilder
     */
    @Override
    public ICLTableBuilder createTableBuilder(MTableMetadata meta, IWarningListener diag) {
        return new BaseTableBuilder(meta, diag);
    }

    /**
     * Overload chosen at compile time by the metadata type; virtual tables get a
     * VirtualTableBuilder.
     */
    @Override
    public ICLTableBuilder createTableBuilder(CLVirtualTable meta, IWarningListener diag) {
        return new VirtualTableBuilder(meta, diag);
    }

    /**
     * Projection views use their own builder; overloads differ only in parameter type, so callers
     * must pass the static type they mean.
     */
    @Override
    public ICLTableBuilder createTableBuilder(CLProjectionViewMetadata meta, IWarningListener diag) {
        return new ProjectionViewTableBuilder(meta, diag);
    }

    /**
     * Creates the view factory.
     * 
     * @param context
     *            the connection context
     * @return a new {@link CLViewFactory} instance if not override this method.
     */
    @Override
    public CLViewFactory createViewFactory(ICLConnectionContext context) {
        return new CLViewFactory(context);
    }

    /**
     * Creates the procedure factory.
     * 
     * @param context
     *            the connection context
     * @return a new {@link CLProcedureFactory} instance if not override this method.
     */
    @Override
    public CLProcedureFactory createProcedureFactory(ICLConnectionContext context) {
        return new CLProcedureFactory(context);
    }

    /**
     * This will be called to get logger instance.
     * 
     * @return {@link ILogger} instance
     */
    @Override
    public ILogger getLogger() {
        return m_log;
    }

    @Override
    public void setMetadata(MetadataDefinition m_metadata) {
        // Null is rejected with a NullPointerException so getMetadata() never returns null after a
        // successful set.
        this.m_metadata = Preconditions.checkNotNull(m_metadata);
    }

    /**
     * Returns null until setMetadata has been called.
     */
    protected MetadataDefinition getMetadata() {
        return this.m_metadata;
    }

}
