// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.parsetree;

/** Stand-in (driver SDK): a node of the parse tree of a query text. */
public interface IPTNode
{
    boolean isTerminalNode();
}
