package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.executor.datawrapper.ISqlDataWrapper;

/** Stand-in (driver SDK): a parameter marker, with the value of the parameter set executed. */
public class AEParameter extends AEValueExpr
{
    private IColumn m_column;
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
}
