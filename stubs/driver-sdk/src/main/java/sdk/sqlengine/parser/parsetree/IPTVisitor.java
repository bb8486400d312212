// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.parsetree;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a visitor of the parse tree, with a method for each class of node. */
public interface IPTVisitor<T>
{
    T visit(PTDefaultParameterNode node) throws ErrorException;

    T visit(PTDynamicParameterNode node) throws ErrorException;

    T visit(PTEmptyNode node) throws ErrorException;

    T visit(PTFlagNode node) throws ErrorException;

    T visit(PTIdentifierNode node) throws ErrorException;

    T visit(PTListNode node) throws ErrorException;

    T visit(PTLiteralNode node) throws ErrorException;

    T visit(PTNonterminalNode node) throws ErrorException;
}
