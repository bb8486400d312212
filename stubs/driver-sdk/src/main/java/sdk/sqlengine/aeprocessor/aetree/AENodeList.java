// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a list of nodes of one kind, the children of the list node. */
public class AENodeList<N extends IAENode> implements IAENode, Iterable<N>
{
    private final List<N> m_children = new ArrayList<>();
    private IAENode m_parent;

    public void addChild(N child)
    {
        child.setParent(this);
        m_children.add(child);
    }

    /** Puts the node in place of the one at the index. */
    public void replaceNode(N node, int index)
    {
        node.setParent(this);
        m_children.set(index, node);
    }

    /** The index of the node (the same object) in the list, or -1. */
    public int findNode(IAENode node)
    {
        for (int i = 0; i < m_children.size(); i++)
        {
            if (m_children.get(i) == node)
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public N getChild(int index)
    {
        return m_children.get(index);
    }

    @Override
    public int getNumChildren()
    {
        return m_children.size();
    }

    /** The children, in order (read as nodes of the list's kind or as plain nodes). */
    @Override
    @SuppressWarnings("rawtypes")
    public Iterator getChildItr()
    {
        return m_children.iterator();
    }

    @Override
    public Iterator<N> iterator()
    {
        return m_children.iterator();
    }

    @Override
    public IAENode getParent()
    {
        return m_parent;
    }

    @Override
    public void setParent(IAENode parent)
    {
        m_parent = parent;
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
