// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.parsetree;

import sdk.sqlengine.parser.type.PTNonterminalType;

/** Stand-in (driver SDK): a parse tree node of a grammar rule, with its children. */
public class PTNonterminalNode extends AbstractPTNonterminalNode
{
    private final PTNonterminalType m_type;

    public PTNonterminalNode(PTNonterminalType type)
    {
        m_type = type;
    }

    public PTNonterminalType getNonterminalType()
    {
        return m_type;
    }
}
