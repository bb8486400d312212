package sdk.dsi.utilities;

/** Stand-in (driver SDK): the base of a driver's class of connection property names. */
public class DSIPropertyKey
{
}
