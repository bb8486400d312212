// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.parsetree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in (driver SDK): a parse tree node with child nodes. */
public abstract class AbstractPTNonterminalNode implements IPTNode
{
    private final List<IPTNode> m_children = new ArrayList<>();

    public void addChild(IPTNode child)
    {
        m_children.add(child);
    }

    public IPTNode getChild(int index)
    {
        return m_children.get(index);
    }

    public int numChildren()
    {
        return m_children.size();
    }

    public Iterator<IPTNode> getChildItr()
    {
        return m_children.iterator();
    }

    @Override
    public boolean isTerminalNode()
    {
        return false;
    }
}
