package sdk.sqlengine.dsiext.dataengine;

/** Stand-in (driver SDK): how the engine opens a table. */
public enum OpenTableType
{
    READ_ONLY, READ_WRITE_SHARED
}
