// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.parsetree;

import java.util.Iterator;

/** Stand-in (driver SDK): a parse tree node with child nodes. */
public abstract class AbstractPTNonterminalNode implements IPTNode
{
    public abstract Iterator<IPTNode> getChildItr();

    @Override
    public boolean isTerminalNode()
    {
        return false;
    }
}
