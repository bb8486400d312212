package com.ralrerix.marketo.cloud.core.handler;

import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;

/**
 * Lets a data source take over join conditions by changing the request builder.
 */
public interface ICLJoinHandler
{
    /**
     * Applies the join expression to the request.
     * 
     * @return The join result, telling whether the join was passed down, and the resulting table.
     */
    public CLJoinResult applyJoin(CLDataRequestBuilder requestBuilder, AEBooleanExpr joinExpr, ICLTableMetadata tableMetadata);
}
