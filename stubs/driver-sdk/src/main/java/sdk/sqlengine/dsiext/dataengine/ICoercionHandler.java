// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.dsiext.dataengine;

/** Stand-in (driver SDK): decides the type two operand types are brought to by an operation (SqlDataEngine.createCoercionHandler). */
public interface ICoercionHandler
{
}
