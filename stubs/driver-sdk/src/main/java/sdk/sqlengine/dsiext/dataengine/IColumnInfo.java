// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.dsiext.dataengine;

import sdk.dsi.dataengine.utilities.TypeMetadata;

/** Stand-in (driver SDK): what the engine knows of an argument column of a scalar function. */
public interface IColumnInfo
{
    TypeMetadata getTypeMetadata();
}
