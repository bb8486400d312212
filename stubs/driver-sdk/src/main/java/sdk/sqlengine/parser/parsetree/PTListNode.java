// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.parsetree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdk.sqlengine.parser.type.PTListType;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a list of parse tree nodes of one kind (values, columns, rows...). */
public class PTListNode extends AbstractPTNonterminalNode
{
    private final PTListType m_listType;
    private final List<IPTNode> m_children = new ArrayList<>();

    public PTListNode(PTListType listType)
    {
        m_listType = listType;
    }

    public PTListType getListType()
    {
        return m_listType;
    }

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

    @Override
    public Iterator<IPTNode> getChildItr()
    {
        return m_children.iterator();
    }

    @Override
    public <T> T acceptVisitor(IPTVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
