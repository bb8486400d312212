package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.executor.datawrapper.ISqlDataWrapper;

/** Stand-in (driver SDK): a parameter marker, with the value of the parameter set executed. */
public class AEParameter extends AEValueExpr
{
    private IColumn m_column;
    /** The marker's position among the query's markers, from 1. */
    private int m_index;
    private ISqlDataWrapper m_inputData;

    public AEParameter(IColumn column)
    {
        m_column = column;
    }

    @Override
    public IColumn getColumn()
    {
        return m_column;
    }

    /** The parameter's column: its inferred type, or the one set since. */
    public int getIndex()
    {
        return m_index;
    }

    public void setIndex(int index)
    {
        m_index = index;
    }

    public IColumn getInferredOrSetColumn()
    {
        return m_column;
    }

    public void setColumn(IColumn column)
    {
        m_column = column;
    }

    public ISqlDataWrapper getInputData()
    {
        return m_inputData;
    }

    public void setInputData(ISqlDataWrapper inputData)
    {
        m_inputData = inputData;
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
