package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.ralrerix.concur.cloud.core.config.mdef.MetadataDefinition;

import java.util.List;

/**
 * Interface for request based cloud tables metadata
 * 
 */
public interface IRequestBasedTableMetadata extends ICLTableMetadata
{
    public CLCrudApi getCreateApi();

    public CLCrudApi getReadApi();

    public CLCrudApi getUpdateApi();

    public CLCrudApi getDeleteApi();

    public List<String> getItemEndpointColumnNames();

    public List<CLVariableAccess> getPreReqCallVariables();

    /**
     * The meaning of the depth value is decided by implementations; nothing here constrains it.
     */
    public int getArrayToStringDepth();

    public CLPagination getPagination();

    /**
     * @param in_type the rule type for transform rule
     * @return Transform rule for the table 
     */
    public String getTransformRule(MetadataDefinition.TransformRuleType in_type);

    public String getBaseUrl();

    public CLColumnPushdown getColumnsPushDown();

    /**
     * Get REC support type.
     * 
     * @return REC support type
     */
    public long getRECSupportType();
}
