/*
 * Contract for a data source: factory methods that yield the pieces the driver uses for a
 * connection, namely page handlers, exception handlers, URI builders, marshallers, procedure and
 * view factories, an authenticator and table builders, plus its logger and a setter for its
 * metadata definition. CLDataSourceRegistry instantiates implementations by reflection from class
 * names and hands them out as this type, and CLDatasource supplies a default for each method.
 */
package com.ralrerix.marketo.cloud.core.rest.datasource;

import com.ralrerix.marketo.cloud.core.CLConnectionContext;
import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.authentication.ICLAuthenticator;
import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.marketo.cloud.core.data.CLMarshallerFactory;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLVirtualTable;
import com.ralrerix.marketo.cloud.core.dataengine.procedure.CLProcedureFactory;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.marketo.cloud.core.exceptions.CLExceptionHandlerFactory;
import com.ralrerix.marketo.cloud.core.handler.ICLPageHandler;
import com.ralrerix.marketo.cloud.core.view.CLViewFactory;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.IWarningListener;
import com.ralrerix.marketo.support.exceptions.ErrorException;

public interface ICLDatasource
{

	public ICLPageHandler createPageHandler(final ILogger log, final CLPagination data);

	public CLExceptionHandlerFactory createExceptionHandlerFactory(ICLConnectionContext context);

	/**
	 * Declares ErrorException, so callers must handle a failure while building the factory.
	 */
	public CLURIBuilderFactory createURIBuilderFactory(ICLConnectionContext context) throws ErrorException;

	public CLMarshallerFactory createMarshallerFactory(ICLConnectionContext context);

	public CLProcedureFactory createProcedureFactory(ICLConnectionContext context);

	/**
	 * Takes the concrete CLConnectionContext, unlike the other factories here, which accept the
	 * ICLConnectionContext interface.
	 */
	public ICLAuthenticator createAuthenticator(CLConnectionContext context) throws ErrorException;

	/**
	 * These overloads are resolved at compile time by the argument's declared type, not its
	 * runtime class.
	 */
	public ICLTableBuilder createTableBuilder(MTableMetadata table, IWarningListener listener);

	public ICLTableBuilder createTableBuilder(CLVirtualTable table, IWarningListener listener);

	public ICLTableBuilder createTableBuilder(CLProjectionViewMetadata viewMetaData, IWarningListener listener);

	CLViewFactory createViewFactory(ICLConnectionContext context);

	public ILogger getLogger();

	public void setMetadata(MetadataDefinition metadata);

}
