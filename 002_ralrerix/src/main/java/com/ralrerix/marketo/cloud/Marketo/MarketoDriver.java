/*
 * Plugs Marketo-specific behaviour into the generic REST datasource by overriding three factory
 * methods: exception handlers come from MarketoExceptionHandlerFactory, table builders from
 * MarketoTableBuilder, and URI builders from MarketoURIBuilderFactory. Each call builds a new
 * object from the given connection context or table metadata.
 */
package com.ralrerix.marketo.cloud.Marketo;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.marketo.cloud.core.exceptions.CLExceptionHandlerFactory;
import com.ralrerix.marketo.cloud.core.rest.datasource.CLDatasource;
import com.ralrerix.marketo.support.IWarningListener;

/**
 * The Marketo driver.
 */
public class MarketoDriver extends com.ralrerix.marketo.cloud.core.rest.datasource.CLDatasource
{

  /**
   * Instantiates a new marketo driver.
   *
   */
  public MarketoDriver() {
  }
    
  @Override
  public CLExceptionHandlerFactory createExceptionHandlerFactory(ICLConnectionContext context)
  {
    return new MarketoExceptionHandlerFactory(context);
  }
  
  @Override
  public ICLTableBuilder createTableBuilder(MTableMetadata table, IWarningListener warningListener)
  {
      // Uses the two-argument constructor, so the builder is created without any passed-down
      // filter pair.
      return new MarketoTableBuilder(table, warningListener);
  }
  
  @Override
  public synchronized CLURIBuilderFactory createURIBuilderFactory(ICLConnectionContext context)
  {
    return new MarketoURIBuilderFactory(context);
  }
}
