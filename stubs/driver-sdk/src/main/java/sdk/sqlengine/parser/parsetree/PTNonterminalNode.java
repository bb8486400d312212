// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.parsetree;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;

import sdk.sqlengine.parser.type.PTNonterminalType;
import sdk.sqlengine.parser.type.PTPositionalType;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a parse tree node of a grammar rule, its children by the place they have in it. */
public class PTNonterminalNode extends AbstractPTNonterminalNode
{
    private final PTNonterminalType m_type;
    private final Map<PTPositionalType, IPTNode> m_children = new EnumMap<>(PTPositionalType.class);

    public PTNonterminalNode(PTNonterminalType type)
    {
        m_type = type;
    }

    public PTNonterminalType getNonterminalType()
    {
        return m_type;
    }

    public void addChild(PTPositionalType position, IPTNode child)
    {
        m_children.put(position, child);
    }

    /** The child at the place, an empty node where the text leaves it out. */
    public IPTNode getChild(PTPositionalType position)
    {
        IPTNode child = m_children.get(position);
        return null == child ? new PTEmptyNode() : child;
    }

    public EnumSet<PTPositionalType> getAllPositionalTypes()
    {
        return m_children.isEmpty() ? EnumSet.noneOf(PTPositionalType.class) : EnumSet.copyOf(m_children.keySet());
    }

    @Override
    public Iterator<IPTNode> getChildItr()
    {
        return m_children.values().iterator();
    }

    @Override
    public <T> T acceptVisitor(IPTVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
