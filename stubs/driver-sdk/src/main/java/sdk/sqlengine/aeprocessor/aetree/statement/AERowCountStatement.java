// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.statement;

import java.util.ArrayList;
import java.util.List;

import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.relation.AETable;
import sdk.sqlengine.aeprocessor.aetree.value.AEParameter;

/** Stand-in (driver SDK): a statement that changes rows of one table and counts them. */
public abstract class AERowCountStatement implements IAEStatement
{
    private final AETable m_table;
    private final List<AEParameter> m_parameters = new ArrayList<>();
    private IAENode m_parent;

    protected AERowCountStatement(AETable table)
    {
        m_table = table;
        table.setParent(this);
    }

    public AETable getTable()
    {
        return m_table;
    }

    @Override
    public List<AEParameter> getDynamicParameters()
    {
        return m_parameters;
    }

    @Override
    public void reprocessMetadata()
    {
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
    public int getNumChildren()
    {
        return 1;
    }

    @Override
    public IAENode getChild(int index)
    {
        if (0 != index)
        {
            throw new IndexOutOfBoundsException(index);
        }
        return m_table;
    }
}
