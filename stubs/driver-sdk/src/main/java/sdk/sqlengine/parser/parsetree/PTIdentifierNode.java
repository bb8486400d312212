// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.parsetree;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): an identifier of the query text. */
public class PTIdentifierNode implements IPTNode
{
    private final String m_identifier;

    public PTIdentifierNode(String identifier)
    {
        m_identifier = identifier;
    }

    public String getIdentifier()
    {
        return m_identifier;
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
