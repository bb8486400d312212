package sdk.dsi.dataengine.interfaces;

/** Stand-in (driver SDK): any one result of an execution. */
public interface IResults
{
}
