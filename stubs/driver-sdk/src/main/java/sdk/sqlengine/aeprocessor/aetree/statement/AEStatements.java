// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.statement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): the statements one query text holds, as trees. */
public class AEStatements
{
    private final List<IAEStatement> m_statements = new ArrayList<>();

    public void addStatement(IAEStatement statement)
    {
        m_statements.add(statement);
    }

    public int getCount()
    {
        return m_statements.size();
    }

    public Iterator<IAEStatement> getStatementItr()
    {
        return m_statements.iterator();
    }

    public void reprocessMetadata() throws ErrorException
    {
        for (IAEStatement statement : m_statements)
        {
            statement.reprocessMetadata();
        }
    }
}
