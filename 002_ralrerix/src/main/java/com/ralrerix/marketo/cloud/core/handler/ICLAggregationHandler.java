/*
 * Declares two hooks that apply a HAVING condition or an aggregation to a data request builder,
 * given the table metadata.
 */
package com.ralrerix.marketo.cloud.core.handler;

import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTable;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.relation.AEAggregate;

public interface ICLAggregationHandler
{
    /**
     * Returns only a boolean, whereas applyAggregation returns the resulting table.
     */
    public boolean applyHaving(CLDataRequestBuilder requestBuilder, AEBooleanExpr having, ICLTableMetadata tableMetadata);
    
    public ICLTable applyAggregation(CLDataRequestBuilder requestBuilder, AEAggregate aggregate, ICLTableMetadata tableMetadata);
}
