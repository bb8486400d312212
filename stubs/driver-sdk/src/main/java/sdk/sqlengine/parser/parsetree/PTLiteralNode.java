// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.parsetree;

import sdk.sqlengine.parser.type.PTLiteralType;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a literal of the query text, as written, and its kind. */
public class PTLiteralNode implements IPTNode
{
    private final PTLiteralType m_literalType;
    private final String m_value;

    public PTLiteralNode(PTLiteralType literalType, String value)
    {
        m_literalType = literalType;
        m_value = value;
    }

    public PTLiteralType getLiteralType()
    {
        return m_literalType;
    }

    public String getStringValue()
    {
        return m_value;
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
