package sdk.dsi.dataengine.utilities;

/** Stand-in (driver SDK): how a result set may be moved through. */
public enum CursorType
{
    FORWARD_ONLY
}
