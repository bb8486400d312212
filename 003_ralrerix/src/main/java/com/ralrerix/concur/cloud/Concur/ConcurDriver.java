package com.ralrerix.concur.cloud.Concur;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.concur.cloud.core.rest.datasource.CLDatasource;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.exceptions.ErrorException;

/**
 * The class which is responsible for building the data source
 */
public class ConcurDriver extends CLDatasource
{
    /**
     * Each table gets a fresh builder with no passed-down filters; filters arrive later through
     * the three-argument constructor path in the base class.
     */
    @Override
    public ICLTableBuilder createTableBuilder(MTableMetadata in_metadata, IWarningListener in_warningListener)
    {
        return new ConcurTableBuilder(in_metadata, in_warningListener);
    }

    /**
     * The function which is called to decide what to do with the URL
     */
    @Override 
    public synchronized CLURIBuilderFactory createURIBuilderFactory(ICLConnectionContext in_context) 
    throws ErrorException 
    {
        // Rule-specific builders come from this factory, so URLs carrying a transform rule get the
        // user query parameter added.
        return new ConcurURIBuilderFactory(in_context);
    }
}
