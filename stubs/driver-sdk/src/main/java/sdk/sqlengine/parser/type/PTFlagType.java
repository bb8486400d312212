// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.type;

/** Stand-in (driver SDK): the keywords the parse tree keeps as flags. */
public enum PTFlagType
{
    STAR,
    ASC,
    DESC,
    NOT,
    ALL,
    ANY,
    DISTINCT,
    DEFAULT
}
