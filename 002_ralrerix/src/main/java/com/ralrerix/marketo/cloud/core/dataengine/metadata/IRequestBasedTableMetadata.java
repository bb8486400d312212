/*
 * Extends table metadata for tables backed by requests, adding create, read, update and delete
 * APIs, pagination, a base URL, pre-request variables, item endpoint columns, column pushdown and
 * transform rules chosen by type.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.cloud.core.config.mdef.MetadataDefinition;

import java.util.List;

public interface IRequestBasedTableMetadata extends ICLTableMetadata
{
    CLCrudApi getCreateApi();

    CLCrudApi getReadApi();

    CLCrudApi getUpdateApi();

    CLCrudApi getDeleteApi();

    List<String> getItemEndpointColumnNames();

    List<CLVariableAccess> getPreReqCallVariables();

    int getArrayToStringDepth();

    CLPagination getPagination();

    String getTransformRule(MetadataDefinition.TransformRuleType ruleType);

    String getBaseUrl();

    CLColumnPushdown getColumnsPushDown();
}
