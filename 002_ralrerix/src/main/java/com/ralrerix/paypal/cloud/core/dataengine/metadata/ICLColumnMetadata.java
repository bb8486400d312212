package com.ralrerix.paypal.cloud.core.dataengine.metadata;

/**
 * A definition for column metadata.
 */
public interface ICLColumnMetadata {

    /**
     * The id of the table this column belongs to.
     */
    CLIdentifier getParentId();
    
    /**
     * The name of the column.
     */
    String getName();
    
    /**
     * A path info for defining where to find the value in a result set.
     */
    CLResultPathInfo getPath();
    
    /**
     * The transform rule for this column.
     */
    String getTransformRule();
    
    /**
     * The parent column index.
     */
    Integer getParentColumIndex();
    
    /**
     * An optional map for setting up mapping between input parameter(variable) and property in response/request payload.
     */
    String getQueryMapping();

    /**
     * An optional map for setting up mapping between column and its attribute in response payload.
     */
    String getColumnPushdownMapping();

    /**
     * An optional map for setting up mapping between service request parameter and other fields 
     */
    String getSvcReqParamReferencedField();
    
    /**
     * An optional map for setting up mapping between service response attribute cell and search attribute defined at dimetadata
     */
    String getSvcRespAttrCellFromAttr();
    
    /**
     * Timestamp format of the column
     */
    String getTimestampFormat();
    
    
    /**
     * The SQL type information of the column.
     */
    CLSqlType getTypeInfo();
    
    /**
     * A flag indicating whether the column is updatable.
     */
    boolean isUpdatable();
    
    /**
     * A flag indicating whether the column is passdownable.
     */
    boolean isPassdownable();
    
    /**
     * A flag indicating whether the column is nullable.
     */
    boolean isNullable();

    /**
     * A flag indicating whether the column is a synthetic-index column.
     */
    boolean isSyntheticIndexColumn();

    /**
     * A flag indicating whether the column is a referenced column.
     */
    Boolean isReferencedColumn();

    /**
     * An instance that is used to access (set/retrieve) variable (list/object) like:
     * <ol>
     *   <li>Parent index, validation mode and index mode for list variable</li>
     *   <li>List index and child index for object variable</li>
     * </ol>
     */
    CLVariableAccess getListVariableAccess();

    /**
     * Skeleton settings used to derive concrete columns; null when this column is itself derived
     * from a skeleton.
     */
    CLSkeletonColumnMetadata getSkeletonColumnMetadata();
}
