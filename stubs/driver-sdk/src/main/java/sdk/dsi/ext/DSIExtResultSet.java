// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.dsi.ext;

import sdk.sqlengine.dsiext.dataengine.DSIExtJResultSet;

/**
 * Stand-in (driver SDK): a table of the DSI extension, as the native AE tree's table node and the
 * pass-down handlers see it; it is the engine's table (DSIExtJResultSet) under this name.
 */
public abstract class DSIExtResultSet extends DSIExtJResultSet
{
}
