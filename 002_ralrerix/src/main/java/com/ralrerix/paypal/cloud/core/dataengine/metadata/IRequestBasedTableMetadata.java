package com.ralrerix.paypal.cloud.core.dataengine.metadata;

import com.ralrerix.paypal.cloud.core.config.mdef.MetadataDefinition;

import java.util.List;

/**
 * A definition for an API metadata.
 */
public interface IRequestBasedTableMetadata extends ICLTableMetadata {
    /**
     * The API used to create rows; the read, update and delete getters below follow the same
     * pattern.
     */
    CLCrudApi getCreateApi();

    CLCrudApi getReadApi();

    CLCrudApi getUpdateApi();

    CLCrudApi getDeleteApi();


    /**
     * The column names in the path of the item API which are used as parameters in the API requests.
     */
    List<String> getItemEndpointColumnNames();
    
    /**
     * The variables for the pre-request calls.
     */
    List<CLVariableAccess> getPreReqCallVariables();

    /**
     * @see MetadataDefinition#m_arrayToStringDepth
     */
    int getArrayToStringDepth();

    /**
     * A definition for pagination results
     */
    CLPagination getPagination();

    /**
     * The transform rule for the given transform rule type.
     */
    String getTransformRule(MetadataDefinition.TransformRuleType transformRuleType);

    /**
     * The base URL
     */
    String getBaseUrl();

    /**
     * Columns attribute pushdown definition for the table 
     */
    CLColumnPushdown getColumnsPushDown();

    /** The REC support type the table's definition gives. */
    long getRECSupportType();
}
