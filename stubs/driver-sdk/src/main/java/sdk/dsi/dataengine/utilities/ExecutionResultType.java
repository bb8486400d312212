package sdk.dsi.dataengine.utilities;

/** Stand-in (driver SDK): what one result of an execution holds. */
public enum ExecutionResultType
{
    RESULT_SET, ROW_COUNT, ERROR_RESULT_SET, ERROR_ROW_COUNT
}
