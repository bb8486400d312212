/*
 * Plugs Square-specific pieces into the generic REST datasource: a table builder that turns
 * passed-down comparison filters into request parameters, and an exception-handler factory that
 * maps HTTP statuses to driver error statuses.
 */
package com.ralrerix.square.cloud.Square;

import com.ralrerix.square.cloud.Square.exception.SquareExceptionHandlerFactory;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.square.cloud.core.exceptions.CLExceptionHandlerFactory;
import com.ralrerix.square.cloud.core.rest.datasource.CLDatasource;
import com.ralrerix.square.support.IWarningListener;

public class SquareDriver extends CLDatasource
{

	@Override
	public ICLTableBuilder createTableBuilder(MTableMetadata mdef, IWarningListener responseValueHandler)
	{
		// Uses the constructor that starts with no passed-down filters.
		return new SquareTableBuilder(mdef, responseValueHandler);
	}

	@Override
	public CLExceptionHandlerFactory createExceptionHandlerFactory(ICLConnectionContext context)
	{
		return new SquareExceptionHandlerFactory(context);
	}

}
