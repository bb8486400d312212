package sdk.sqlengine.aeprocessor.aetree.value;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdk.sqlengine.aeprocessor.aetree.IAENode;

/** Stand-in (driver SDK): a list of value expressions (an operand of a predicate). */
public class AEValueExprList implements IAENode, Iterable<AEValueExpr>
{
    private final List<AEValueExpr> m_children = new ArrayList<>();
    private IAENode m_parent;

    public AEValueExprList(AEValueExpr... children)
    {
        for (AEValueExpr child : children)
        {
            addChild(child);
        }
    }

    public void addChild(AEValueExpr child)
    {
        child.setParent(this);
        m_children.add(child);
    }

    @Override
    public AEValueExpr getChild(int index)
    {
        return m_children.get(index);
    }

    @Override
    public int getNumChildren()
    {
        return m_children.size();
    }

    @Override
    public Iterator<AEValueExpr> iterator()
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
}
