// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.parsetree;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a node of the parse tree of a query text. */
public interface IPTNode
{
    boolean isTerminalNode();

    /** Whether the node stands for a part the text leaves out (PTEmptyNode). */
    default boolean isEmptyNode()
    {
        return false;
    }

    /** Hands the node to the visitor's method for its class. */
    <T> T acceptVisitor(IPTVisitor<T> visitor) throws ErrorException;
}
