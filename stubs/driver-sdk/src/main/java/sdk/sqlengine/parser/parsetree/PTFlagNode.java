// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.parsetree;

import sdk.sqlengine.parser.type.PTFlagType;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a keyword of the query text kept as a flag. */
public class PTFlagNode implements IPTNode
{
    private final PTFlagType m_flagType;

    public PTFlagNode(PTFlagType flagType)
    {
        m_flagType = flagType;
    }

    public PTFlagType getFlagType()
    {
        return m_flagType;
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
