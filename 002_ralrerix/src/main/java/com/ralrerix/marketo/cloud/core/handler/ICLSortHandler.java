/*
 * Declares one hook that applies an AESort to a request builder and returns a CLSortResult holding
 * the table and its prefix-column count.
 */
package com.ralrerix.marketo.cloud.core.handler;

import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.relation.AESort;

public interface ICLSortHandler
{
    public CLSortResult applySort(CLDataRequestBuilder requestBuilder, AESort sort, ICLTableMetadata tableMetadata);
}
