package com.ralrerix.marketo.cloud.core.dataengine.metadata;

/**
 * Column metadata read by the data engine; SkeletonColumnMetadata resolves a skeleton definition's
 * placeholders into a concrete instance.
 */
public interface ICLColumnMetadata
{
    public CLIdentifier getParentId();

    public String getName();

    public CLResultPathInfo getPath();

    public String getTransformRule();

    //Return the parent column index (pk or fk) if it is -1, it is the item column(can not be merged to parent)
    public Integer getParentColumIndex();

    public String getQueryMapping();

    public String getColumnPushdownMapping();

    //Get REST API referenced field from the response or item result column
    public String getSvcReqParamReferencedField();

    //Get REST API request referenced field from the table (parent) result cell
    public String getSvcRespAttrCellFromAttr();

    String getTimestampFormat();

    public CLSqlType getTypeInfo();

    public boolean isUpdatable();

    public boolean isPassdownable();

    public boolean isNullable();

    public boolean isSyntheticIndexColumn();

    public Boolean isReferencedColumn();

    public CLVariableAccess getListVariableAccess();

    /**
     * Null on a resolved skeleton column; the skeleton fields are read from the definition it was
     * built from.
     */
    public CLSkeletonColumnMetadata getSkeletonColumnMetadata();
}
