package sdk.dsi.dataengine.utilities;

/** Stand-in (driver SDK): which ordering a metadata result follows. */
public enum OrderType
{
    NONE, JDBC_41
}
