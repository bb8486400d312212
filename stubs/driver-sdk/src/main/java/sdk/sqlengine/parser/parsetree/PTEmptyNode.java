// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.parsetree;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a part of the grammar the query text leaves out. */
public class PTEmptyNode implements IPTNode
{
    @Override
    public boolean isEmptyNode()
    {
        return true;
    }

    @Override
    public boolean isTerminalNode()
    {
        return true;
    }

    @Override
    public <T> T acceptVisitor(IPTVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
