// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.dsiext.dataengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sdk.dsi.dataengine.interfaces.IQueryExecutor;
import sdk.dsi.dataengine.utilities.ColumnMetadata;
import sdk.dsi.dataengine.utilities.ExecutionResults;
import sdk.dsi.dataengine.utilities.ParameterInputValue;
import sdk.dsi.dataengine.utilities.ParameterMetadata;
import sdk.dsi.dataengine.utilities.ParameterType;
import sdk.dsi.dataengine.utilities.TypeMetadata;
import sdk.sqlengine.aeprocessor.aetree.statement.AEStatements;
import sdk.sqlengine.aeprocessor.aetree.statement.IAEStatement;
import sdk.sqlengine.aeprocessor.aetree.value.AEParameter;
import sdk.support.ILogger;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): the executor of the statements the engine built from a query
 * (SqlDataEngine.createQueryExecutor). It knows the statements' parameters and holds the results
 * that execute, the driver's part, puts in.
 */
public abstract class SqlQueryExecutor implements IQueryExecutor
{
    protected AEStatements m_aeStatements;
    protected ILogger m_log;
    private final SqlQueryExecutorContext m_context;
    private final ExecutionResults m_results = new ExecutionResults();
    private volatile boolean m_canceled;
    /** The parameter values pushed before execution, by 1-based index (one parameter set). */
    private final Map<Integer, ParameterInputValue> m_pushedParams = new java.util.HashMap<>();

    protected SqlQueryExecutor(AEStatements statements, SqlDataEngineContext context, ILogger log)
    {
        m_aeStatements = statements;
        m_context = new SqlQueryExecutorContext(context);
        m_log = log;
    }

    public SqlQueryExecutorContext getContext()
    {
        return m_context;
    }

    /** Readies the results for execution: empties them. */
    public void prepareResults()
    {
        m_results.clear();
    }

    @Override
    public int getNumParams() throws ErrorException
    {
        return parameters().size();
    }

    @Override
    public ArrayList<ParameterMetadata> getMetadataForParameters() throws ErrorException
    {
        ArrayList<ParameterMetadata> result = new ArrayList<>();
        List<AEParameter> parameters = parameters();
        for (int i = 0; i < parameters.size(); i++)
        {
            result.add(new ParameterMetadata(i + 1, ParameterType.INPUT, parameters.get(i).getColumn().getTypeMetadata(), true));
        }
        return result;
    }

    /** Gives each parameter the type the application binds it with (by 0-based index). */
    @Override
    public void pushMappedParamTypes(Map<Integer, TypeMetadata> paramTypes) throws ErrorException
    {
        List<AEParameter> parameters = parameters();
        for (Map.Entry<Integer, TypeMetadata> entry : paramTypes.entrySet())
        {
            if (0 <= entry.getKey() && entry.getKey() < parameters.size() && null != entry.getValue())
            {
                parameters.get(entry.getKey()).setColumn(new ColumnMetadata(entry.getValue()));
            }
        }
    }

    @Override
    public void pushParamData(int index, ParameterInputValue value) throws ErrorException
    {
        m_pushedParams.put(index, value);
    }

    @Override
    public void clearPushedParamData() throws ErrorException
    {
        m_pushedParams.clear();
    }

    /** The value pushed for the parameter (1-based) of the parameter set; the stand-in keeps one set. */
    public ParameterInputValue getPushedParam(int paramSet, int index)
    {
        return m_pushedParams.get(index);
    }

    @Override
    public ExecutionResults getResults() throws ErrorException
    {
        return m_results;
    }

    @Override
    public void cancelExecute() throws ErrorException
    {
        m_canceled = true;
    }

    @Override
    public void clearCancel()
    {
        m_canceled = false;
    }

    public boolean isCanceled()
    {
        return m_canceled;
    }

    @Override
    public void close()
    {
    }

    private List<AEParameter> parameters()
    {
        List<AEParameter> result = new ArrayList<>();
        for (Iterator<IAEStatement> itr = m_aeStatements.getStatementItr(); itr.hasNext();)
        {
            result.addAll(itr.next().getDynamicParameters());
        }
        return result;
    }
}
