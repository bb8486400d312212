/*
 * Default implementation of ICLDatasource whose factory methods each build a new component bound
 * to the given context, table metadata or warning listener, so a subclass overrides only the parts
 * its source needs. It also holds the logger returned by getLogger and the metadata definition
 * stored by setMetadata, which subclasses read through getMetadata. The default page handler
 * reports more pages only for a null response and never changes the request builder.
 */
package com.ralrerix.marketo.cloud.core.rest.datasource;

import com.ralrerix.marketo.cloud.core.CLConnectionContext;
import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.authentication.CLAuthFactory;
import com.ralrerix.marketo.cloud.core.authentication.ICLAuthenticator;
import com.ralrerix.marketo.cloud.core.commons.BrandingPreferences;
import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLDataResponse;
import com.ralrerix.marketo.cloud.core.data.CLMarshallerFactory;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLVirtualTable;
import com.ralrerix.marketo.cloud.core.dataengine.procedure.CLProcedureFactory;
import com.ralrerix.marketo.cloud.core.dataengine.table.BaseTableBuilder;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.marketo.cloud.core.dataengine.table.ProjectionViewTableBuilder;
import com.ralrerix.marketo.cloud.core.dataengine.table.VirtualTableBuilder;
import com.ralrerix.marketo.cloud.core.exceptions.CLExceptionHandlerFactory;
import com.ralrerix.marketo.cloud.core.handler.CLPageHandler;
import com.ralrerix.marketo.cloud.core.handler.ICLPageHandler;
import com.ralrerix.marketo.cloud.core.view.CLViewFactory;
import com.ralrerix.marketo.dsi.core.impl.DSILogger;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.IWarningListener;
import com.ralrerix.marketo.support.exceptions.ErrorException;

public abstract class CLDatasource implements ICLDatasource
{

	/**
	 * The logger.
	 */
	protected final ILogger m_log;

	/**
	 * Constructs a datasource with a logger writing to the branded log file.
	 */
	protected CLDatasource()
	{
		// The log file name is read from the branding preferences singleton at construction, and
		// each instance built this way gets its own DSILogger.
		this.m_log = new DSILogger(BrandingPreferences.getInstance().getLogFileName());
	}

	/**
	 * Constructs a datasource.
	 * 
	 * @param log
	 *            A logger.
	 */
	protected CLDatasource(ILogger log)
	{
		// The logger is stored as given without a null check, so getLogger returns exactly what
		// was passed.
		m_log = log;
	}

	/**
	 * Neither parameter is used by the default handler; a subclass that pages through results
	 * overrides this to use the pagination data.
	 */
	public ICLPageHandler createPageHandler(final ILogger log, final CLPagination data)
	{
		return new CLPageHandler()
		{

			@Override
			public boolean hasMorePageImpl(CLDataResponse<?> response)
			{
				// True only when response is null, so any received response, even an empty one,
				// ends paging under this rule.
				return (response == null);
			}

			// Left empty, so the default handler never advances the request to another page.
			@Override
			public void updatePagingImpl(CLDataResponse<?> response, CLDataRequestBuilder builder, boolean flag)
			{

			}

		};
	}

	/**
	 * This and the other create methods below build a fresh object on every call; nothing is
	 * cached on the datasource.
	 */
	public CLExceptionHandlerFactory createExceptionHandlerFactory(ICLConnectionContext context)
	{
		return new CLExceptionHandlerFactory(context);
	}

	public CLURIBuilderFactory createURIBuilderFactory(ICLConnectionContext context) throws ErrorException
	{
		return new CLURIBuilderFactory(context);
	}

	public CLMarshallerFactory createMarshallerFactory(ICLConnectionContext context)
	{
		return new CLMarshallerFactory(context);
	}

	@Override
	public ICLAuthenticator createAuthenticator(CLConnectionContext context) throws ErrorException
	{
		return CLAuthFactory.create(context);
	}

	/**
	 * The three overloads choose a builder by the declared type of the first argument: stored
	 * table metadata, a virtual table or a projection view.
	 */
	public ICLTableBuilder createTableBuilder(MTableMetadata table, IWarningListener listener)
	{
		return new BaseTableBuilder(table, listener);
	}

	public ICLTableBuilder createTableBuilder(CLVirtualTable table, IWarningListener listener)
	{
		return new VirtualTableBuilder(table, listener);
	}

	public ICLTableBuilder createTableBuilder(CLProjectionViewMetadata viewMetaData, IWarningListener listener)
	{
		return new ProjectionViewTableBuilder(viewMetaData, listener);
	}

	@Override
	public CLViewFactory createViewFactory(ICLConnectionContext context)
	{
		return new CLViewFactory(context);
	}

	@Override
	public CLProcedureFactory createProcedureFactory(ICLConnectionContext context)
	{
		return new CLProcedureFactory(context);
	}

	/**
	 * Null until setMetadata is called, so getMetadata returns null before that.
	 */
	private MetadataDefinition m_metadata = null;

	public ILogger getLogger()
	{
		return this.m_log;
	}

	public void setMetadata(MetadataDefinition metadata)
	{
		// checkNotNull throws NullPointerException for null and otherwise returns its argument, so
		// this setter can never put null back into the field.
		m_metadata = Preconditions.checkNotNull(metadata);
	}

	protected MetadataDefinition getMetadata()
	{
		return m_metadata;
	}

}
