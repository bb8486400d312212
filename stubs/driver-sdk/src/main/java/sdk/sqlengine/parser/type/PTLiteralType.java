// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.type;

/** Stand-in (driver SDK): the kinds of literal of the query text. */
public enum PTLiteralType
{
    NULL,
    CHARSTR,
    BINSTR,
    DATE,
    TIME,
    TIMESTAMP,
    SINT,
    USINT,
    DECIMAL,
    APPROXNUM,
    DATATYPE
}
